/*
 * Stand-in for the game's server. A plain stand-in on okhttp's MockWebServer, bound to loopback only.
 * It speaks the client's protocol: the `str` parameter (query for GET, form field for POST) is AES
 * text made by JsonParams.toEncryptedString and is decrypted with the client's own AesUtil and key.
 * Answers are the text of the endpoint's response mode, encrypted the same way when the client
 * decrypts (ResponseConverter: !Logger.debugEnabled):
 *   mode 0  : {"ret":0,"msg":"","data":...}, or {"ret":<code>,"msg":...} when refused;
 *   mode 10 : raw text: that same envelope as text (pass/mine, resetV36, now, pan/freeCount and
 *             version/ad_turn are read so by their callers);
 *   mode -1 : the bare object (version/check).
 * GETs of .mp3/.m4a answer a short silent clip, of .png/.jpg a small image, of .apk an empty zip, all unencrypted.
 * State lives in memory: users (registered through user/register), their money, props, song
 * libraries and what the app recorded. It plays no game rule: it refuses nothing by itself and
 * decides no pass, award, best score or rank; a purchase or action takes the catalogue's price
 * for what the request names. A test asks for a refusal or a particular answer through
 * `refuse` and `answers`.
 */
package com.gartelin.toqutech.server;

import com.alipay.sdk.encrypt.MD5;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.OkHttpClientHolder;
import com.gartelin.toqutech.util.AesUtil;
import com.gartelin.toqutech.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class GameServer {
    /** Ret codes the app reads: 1001 not enough money; 1004 any other refusal. */
    public static final int NOT_ENOUGH_MONEY = 1001, BAD_REQUEST = 1004;

    /** One request as the server read it: method, path without the leading slash, decrypted params. */
    public static final class Request {
        public final String method, path;
        public final JSONObject params;
        Request(String method, String path, JSONObject params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private interface Handler {
        Object handle(JSONObject p) throws Exception;
    }

    private static final class User {
        String id, name, created;
        int gold = 500, diamond = 50, pass, restCount = 3;
        Integer commentStatus;
        int commentAward;
        final Map<Integer, Integer> props = new LinkedHashMap<>();
        final Map<Integer, Integer> passScores = new LinkedHashMap<>();
        final Map<String, Integer> scores = new HashMap<>();
        final Set<Integer> types = new HashSet<>(), bigAwards = new HashSet<>(), arenaAwards = new HashSet<>();
        final Map<String, Integer> taskStatus = new HashMap<>();
    }

    static final String[] SONGS = {"月亮代表我的心", "甜蜜蜜", "童年", "稻香", "后来", "晴天", "小幸运", "平凡之路",
            "成都", "演员", "告白气球", "朋友", "老男孩", "同桌的你", "海阔天空", "光辉岁月"};
    static final int SMALL_PER_BIG = 5;
    static final String[] BIG_NAMES = {"初出茅庐", "小有名气", "一代歌王"};
    /** Song types: id, name, parent type, cat, is_pay (1 free, 2 paid), pay_type, pay_num. */
    static final Object[][] TYPES = {
            {1, "经典老歌", 2, "类型", 1, "gold", 0}, {2, "流行金曲", 2, "类型", 1, "gold", 0},
            {3, "天王专辑", 1, "专辑", 2, "gold", 200}, {4, "影视金曲", 2, "类型", 2, "diamond", 20},
            {5, "网络热歌", 2, "类型", 2, "gold", 100}, {6, "民谣精选", 1, "歌手", 2, "gold", 150}};
    /** Cards: prop_id, name, effect, price in diamonds. */
    static final Object[][] CARDS = {{1, "重听卡", "again", 2}, {2, "换歌卡", "change", 3}, {3, "答案卡", "answer", 5},
            {4, "排除卡", "filter", 2}, {5, "挑战卡", "fight", 1}, {6, "抽奖券", "lotto", 5}};
    /**
     * Gold charged for the gold actions of game/action and giftBag/use, and for the arena buffs: the
     * prices the app shows (R.integer.pay_delete_word, pay_tip_answer, R.array.arena_coins).
     */
    static final Map<String, Integer> GOLD_COST = new HashMap<>();
    static {
        Object[] costs = {"ANSWER_FILTER_CG", 30, "ANSWER_TIP_CG", 90, "USE_FIGHT_GOLD_JS", 10, "USE_FIGHT_GOLD_JX", 10,
                "score_buff", 30, "time_buff", 50};
        for (int i = 0; i < costs.length; i += 2) GOLD_COST.put((String) costs[i], (Integer) costs[i + 1]);
    }
    static final int CHALLENGE_COST = 30, CHALLENGE_BUY = 3;
    static final int[] CHALLENGE_TARGETS = {5, 3000, 10};
    static final String[][] PLAYERS = {{"歌神小王", "98765"}, {"麦霸阿杰", "76543"}, {"听歌达人", "54321"},
            {"音乐精灵", "32100"}, {"小耳朵", "12345"}};

    /** Passes a new user has already cleared (with a score each), so the level menu shows every state. */
    public int startPass = SMALL_PER_BIG;
    /** Gold and diamonds a new user starts with. */
    public int startGold = 500, startDiamond = 50;
    /** Topics songItem/list answers for a type. */
    public int topicsPerType = 12;
    /** Path -> ret code every answer to it carries instead of its data (for a clip or file path: the HTTP status). */
    public final Map<String, Integer> refuse = new HashMap<>();
    /**
     * Path -> what every answer to it carries as its data: a map's entries replace the stand-in's own
     * fields of the same names (a null value leaves the field out), anything else replaces the whole data.
     */
    public final Map<String, Object> answers = new HashMap<>();

    private final MockWebServer server = new MockWebServer();
    private volatile String base;
    private final Gson gson = new Gson();
    private final Random random = new Random(7);
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, User> byOpenid = new HashMap<>();
    private int nextId = 10001;

    public GameServer() {
        handlers.put("user/register", p -> {
            String openid = p.optString("openid", p.optString("unionid"));
            User u = byOpenid.get(openid);
            if (u == null) u = newUser(p.optString("nickname", "玩家"));
            if (!openid.isEmpty()) byOpenid.put(openid, u);
            return userJson(u);
        });
        handlers.put("user/detail", p -> userJson(user(p)));
        handlers.put("charge/record", p -> userJson(user(p)));
        handlers.put("task/list", p -> tasks(user(p)));
        handlers.put("task/award", this::awardTask);
        handlers.put("bigPass/award", this::awardBigPass);
        handlers.put("comment/getRecord", p -> comment(user(p)));
        handlers.put("comment/addRecord", p -> {
            User u = user(p);
            u.commentStatus = u.commentAward = 1;
            return comment(u);
        });
        handlers.put("comment/award", this::awardComment);
        handlers.put("arena/rank", p -> arenaRank());
        handlers.put("arena/fight", this::fight);
        handlers.put("arena/info", p -> arenaInfo());
        handlers.put("award/list", p -> arenaAwards(user(p)));
        handlers.put("award/get_award", this::claimArenaAward);
        handlers.put("challenge/process", p -> challenges());
        handlers.put("challenge/rest_count", p -> o("rest_count", user(p).restCount));
        handlers.put("challenge/buy_count", this::buyCount);
        handlers.put("challenge/record", p -> o("process", challenges(), "award", new ArrayList<>()));
        handlers.put("pass/random", p -> {
            List<Object> list = new ArrayList<>();
            int n = p.optInt("number", 10), start = random.nextInt(SONGS.length);
            for (int i = 0; i < n; i++) list.add(smallPass((start + i) % SONGS.length + 1));
            return list;
        });
        handlers.put("activity/bags", p -> {
            user(p);
            List<Object> list = new ArrayList<>();
            for (String a : p.optString("activity_ids", "").split(",")) {
                if (a.trim().equals("1")) list.add(bag(201));
                if (a.trim().equals("2")) list.add(bag(202));
            }
            return list;
        });
        handlers.put("newer/bag", p -> bag(203));
        handlers.put("pan/play", this::playPan);
        handlers.put("pan/freeCount", p -> 1);
        handlers.put("version/ad_turn", p -> "ON");
        handlers.put("version/check", p -> o("version_code", 1, "desc", "修复了一些问题",
                "url", base() + "apk/app.apk"));
        handlers.put("pan/list", p -> panList());
        handlers.put("now", p -> o("time", System.currentTimeMillis() / 1000));
        handlers.put("good/list", p -> goods(p.optString("pay_type", "")));
        handlers.put("songType/list", p -> songTypes(user(p), p, false));
        handlers.put("songType/mine", p -> songTypes(user(p), p, true));
        handlers.put("songType/buyType", this::buyType);
        handlers.put("songItem/list", p -> topics(p.optInt("type", 1)));
        handlers.put("bigPass/list", p -> {
            user(p);
            List<Object> list = new ArrayList<>();
            for (int b = 1; b <= BIG_NAMES.length; b++) list.add(bigPass(b));
            return list;
        });
        handlers.put("prop/buy", this::buyProp);
        handlers.put("songType/bigType", p -> Arrays.asList(o("id", 1, "name", "按歌手"), o("id", 2, "name", "按类型")));
        handlers.put("giftBag/use", this::gameAction);
        handlers.put("game/action", this::gameAction);
        handlers.put("score/myRank", p -> myScores(user(p), p.optInt("game_mode", 1)));
        handlers.put("pass/rank", p -> passRank(user(p)));
        handlers.put("score/songTypeRank", p -> typeRank(p.optInt("song_type_id"), p.optInt("game_mode", 1)));
        handlers.put("score/record", this::score);
        handlers.put("pass/record", this::passRecord);
        handlers.put("pass/mine", p -> passInfo(user(p)));
        handlers.put("pass/myRecord", p -> passRecords(user(p)));
        handlers.put("pass/resetV36", p -> passInfo(user(p)));
        handlers.put("prop/canCarry", p -> {
            List<Object> list = new ArrayList<>();
            User u = user(p);
            for (int i = 0; i < 4; i++) list.add(card(i, count(u, i + 1)));
            return list;
        });
        handlers.put("prop/mine", p -> myProps(user(p)));
    }

    /** Starts on 127.0.0.1 and an ephemeral port; returns the base url, ending in "/". */
    public String start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort() + "/";
        return base;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Kept from start(): MockWebServer.getPort() waits on the lock shutdown() holds, so answers must not call it. */
    public String base() {
        return base;
    }

    /** The requests received so far, in order. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * Points the app at a server: Api.baseUrl, testBaseUrl and audioBaseUrl (base + "audio/"), and
     * drops the Retrofit instance Api cached for an earlier base url. Under Robolectric it also gives
     * MediaPlayer the clip: media info for each song url, and for any other source (the app plays the
     * downloaded copies by file descriptor). ShadowMediaPlayer resets this after each test.
     */
    public static void pointAppAt(String base) {
        Api.baseUrl = Api.testBaseUrl = base;
        Api.audioBaseUrl = base + "audio/";
        try {
            Field f = Api.class.getDeclaredField("retrofit");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        final ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 0);
        for (int i = 1; i <= SONGS.length; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Api.audioBaseUrl + songUrl(i)), info);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> info);
    }

    /** Registers a user as user/register does; returns the JSON text of the Users it answers. */
    public String register(String nickname) {
        synchronized (this) {
            return gson.toJson(userJson(newUser(nickname)));
        }
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().substring(1);
        if (path.endsWith(".mp3") || path.endsWith(".m4a")) {
            requests.add(new Request(request.getMethod(), path, null));
            if (refuse.containsKey(path)) return new MockResponse().setResponseCode(refuse.get(path));
            return new MockResponse().setHeader("Content-Type", "audio/mpeg").setBody(new Buffer().write(CLIP));
        }
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
        }
        if (path.endsWith(".apk")) { // the update version/check names: an empty zip archive
            requests.add(new Request(request.getMethod(), path, null));
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
        }
        String str = "POST".equals(request.getMethod()) ? formField(request.getBody().readUtf8(), "str")
                : url.queryParameter("str");
        JSONObject params;
        try {
            params = str == null ? new JSONObject() : new JSONObject(AesUtil.decrypt(OkHttpClientHolder.key, str));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400);
        }
        requests.add(new Request(request.getMethod(), path, params));
        Handler handler = handlers.get(path);
        if (handler == null) return new MockResponse().setResponseCode(404);
        Map<String, Object> envelope;
        try {
            if (refuse.containsKey(path)) return body(gson.toJson(o("ret", refuse.get(path), "msg", "拒绝")));
            JsonElement data = gson.toJsonTree(handler.handle(params)), given = gson.toJsonTree(answers.get(path));
            if (data.isJsonObject() && given.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : given.getAsJsonObject().entrySet()) data.getAsJsonObject().add(e.getKey(), e.getValue());
                if (answers.get(path) instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) answers.get(path)).entrySet()) if (e.getValue() == null) data.getAsJsonObject().remove((String) e.getKey());
            } else if (answers.containsKey(path)) {
                data = given;
            }
            if ("version/check".equals(path)) return body(gson.toJson(data));
            envelope = o("ret", 0, "msg", "", "data", data);
        } catch (Exception e) {
            envelope = o("ret", BAD_REQUEST, "msg", String.valueOf(e));
        }
        return body(gson.toJson(envelope));
    }

    private static MockResponse body(String text) {
        return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8")
                .setHeader("Cache-Control", "no-store")
                .setBody(Logger.debugEnabled ? text : AesUtil.encrypt(OkHttpClientHolder.key, text));
    }

    private static String formField(String form, String name) {
        try {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return null;
    }

    /** A JSON object of the given names and values, in order. */
    public static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String now(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    private User newUser(String name) {
        return newUser(String.valueOf(nextId++), name);
    }

    private User newUser(String id, String name) {
        User u = new User();
        u.id = id;
        u.name = name;
        u.gold = startGold;
        u.diamond = startDiamond;
        u.created = now(0);
        u.types.add(5);
        u.props.put(1, 2);
        u.props.put(3, 1);
        u.props.put(5, 1);
        u.props.put(6, 1);
        u.arenaAwards.add(Integer.parseInt(u.id) * 10 + 1);
        for (int i = 1; i <= startPass; i++) u.passScores.put(i, 60 + 7 * i);
        u.pass = startPass;
        users.put(u.id, u);
        return u;
    }

    /** The user the request names; an id it does not know gets a new user. */
    private User user(JSONObject p) {
        String id = p.optString("user_id");
        return users.containsKey(id) ? users.get(id) : newUser(id, "玩家");
    }

    private Map<String, Object> userJson(User u) {
        return o("id", u.id, "nickname", u.name, "headimgurl", base() + "img/head/" + u.id + ".png", "created_at",
                u.created, "is_newer", "YES", "activity_ids", "1,2", "money", money(u),
                "props", myProps(u));
    }

    private static Map<String, Object> money(User u) {
        return o("gold", u.gold, "diamond", u.diamond);
    }

    /** Takes the price in gold or diamonds. */
    private static void pay(User u, String payType, int amount) {
        if ("diamond".equals(payType)) u.diamond -= amount;
        else u.gold -= amount;
    }

    /** Adds an award list (Prop maps) to the user: GOLD, DIAMOND, or a card by prop_id. */
    @SuppressWarnings("unchecked")
    private static void grant(User u, List<Object> awards) {
        for (Object a : awards) {
            Map<String, Object> prop = (Map<String, Object>) a;
            int n = (Integer) prop.get("number");
            if ("GOLD".equals(prop.get("prop_type"))) u.gold += n;
            else if ("DIAMOND".equals(prop.get("prop_type"))) u.diamond += n;
            else u.props.put((Integer) prop.get("prop_id"), count(u, (Integer) prop.get("prop_id")) + n);
        }
    }

    private static int count(User u, int propId) {
        return u.props.getOrDefault(propId, 0);
    }

    private Map<String, Object> myProp(User u, List<Object> awards) {
        return o("money", money(u), "prop", awards);
    }

    public static Map<String, Object> card(int i, int number) {
        Object[] c = CARDS[i];
        return o("id", c[0], "prop_id", c[0], "prop_name", c[1], "prop_type", "PROP", "effect", c[2],
                "icon", "img/prop/" + c[2] + ".png", "price", c[3], "pay_type", "diamond", "rate", 100, "status", 1,
                "number", number, "desc", c[1] + "：对局中使用");
    }

    /** An award of gold, as the server lists awards. */
    public static Map<String, Object> gold(int number) {
        return o("id", 100, "prop_id", 100, "prop_name", "金币", "prop_type", "GOLD", "icon", "img/prop/gold.png",
                "number", number);
    }

    static Map<String, Object> diamonds(int number) {
        return o("id", 200, "prop_id", 200, "prop_name", "钻石", "prop_type", "DIAMOND", "icon", "img/prop/diamond.png",
                "number", number);
    }

    private List<Object> myProps(User u) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < CARDS.length; i++) if (count(u, i + 1) > 0) list.add(card(i, count(u, i + 1)));
        return list;
    }

    /** Goods: diamond packs for rmb; else cards, gold packs and a bag for diamonds. */
    private List<Object> goods(String payType) {
        List<Object> list = new ArrayList<>();
        if (payType.equals("rmb")) {
            int[][] packs = {{101, 60, 6, 0}, {102, 300, 30, 30}, {103, 680, 68, 88}};
            for (int[] k : packs) {
                list.add(o("id", k[0], "prop_id", k[0], "prop_name", k[1] + "钻石", "prop_type", "DIAMOND", "number", k[1],
                        "icon", "img/prop/diamond.png", "price", k[2], "pay_type", "rmb", "rate", 100, "present", "" + k[3],
                        "status", 1));
            }
            return list;
        }
        for (int i = 0; i < CARDS.length; i++) list.add(card(i, 1));
        list.add(o("id", 11, "prop_id", 11, "prop_name", "500金币", "prop_type", "GOLD", "number", 500,
                "icon", "img/prop/gold.png", "price", 10, "pay_type", "diamond", "rate", 100, "status", 1));
        list.add(o("id", 12, "prop_id", 12, "prop_name", "3000金币", "prop_type", "GOLD", "number", 3000,
                "icon", "img/prop/gold.png", "price", 60, "pay_type", "diamond", "rate", 80, "status", 1,
                "desc", "八折"));
        List<Object> contain = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            contain.add(o("id", CARDS[i][0], "prop_name", CARDS[i][1], "icon", "img/prop/" + CARDS[i][2] + ".png",
                    "price", "" + CARDS[i][3], "pay_type", "diamond", "rate", "100", "number", "3"));
        }
        list.add(o("id", 21, "prop_id", 21, "prop_name", "道具礼包", "prop_type", "BAG", "number", 1,
                "icon", "img/prop/bag.png", "price", 30, "pay_type", "diamond", "rate", 100, "status", 1,
                "contain", contain, "desc", "重听、换歌、答案卡各3张"));
        return list;
    }

    /** Activity bags, sold for money (rmb): 201 (activity 1) and 202 (activity 2, the lucky wheel), 203 the newcomer bag. */
    private Map<String, Object> bag(int id) {
        List<Object> contain = new ArrayList<>(Arrays.asList(gold(id == 203 ? 300 : 1000), card(2, 3)));
        if (id == 202) contain.add(card(0, 3));
        return o("id", id, "prop_name", id == 201 ? "限时礼包" : id == 202 ? "幸运转盘" : "新人礼包", "prop_type", "BAG",
                "icon", "img/bag/" + id + ".png", "contain", contain, "price", id == 203 ? 6 : 30,
                "origin_price", id == 203 ? 30 : 60, "pay_type", "rmb", "rate", 100, "present", 0,
                "effect", id == 202 ? "pan" : "bag", "desc", "超值礼包，限购一次",
                "activity_type", id == 202 ? "PAN" : id == 203 ? "NEWER" : "BAG",
                "activity_id", id == 203 ? "0" : String.valueOf(id - 200),
                "bought_count", 0, "max_buy", 1);
    }

    /** Number items of the diamond goods the request names: their listed price, and what they hold. */
    @SuppressWarnings("unchecked")
    private Object buyProp(JSONObject p) {
        User u = user(p);
        int id = p.optInt("prop_id", p.optInt("id")), n = Math.max(1, p.optInt("number", 1));
        for (Object g : goods("")) {
            Map<String, Object> item = (Map<String, Object>) g;
            if (!item.get("prop_id").equals(id)) continue;
            pay(u, "diamond", (Integer) item.get("price") * (Integer) item.get("rate") / 100 * n);
            for (int i = 0; i < n; i++) {
                if (item.get("contain") == null) grant(u, Collections.<Object>singletonList(item));
                else for (int c = 0; c < 3; c++) grant(u, Collections.<Object>singletonList(card(c, 3)));
            }
        }
        return userJson(u);
    }

    /** Gold actions take their GOLD_COST; prop actions use up one card of the action's effect. */
    private Map<String, Object> gameAction(JSONObject p) {
        User u = user(p);
        String action = p.optString("action");
        if ("gold".equals(p.optString("prop_type"))) {
            pay(u, "gold", GOLD_COST.getOrDefault(action, 0));
        } else {
            int id = action.contains("REPEAT") ? 1 : action.contains("CHANGE") ? 2 : action.contains("FILTER") ? 4
                    : action.contains("ANSWER") ? 3 : action.contains("FIGHT") ? 5 : 0;
            u.props.put(id, count(u, id) - 1);
        }
        return money(u);
    }

    private Object songTypes(User u, JSONObject p, boolean mine) {
        List<Object> list = new ArrayList<>();
        int parent = p.optInt("parent_type");
        for (Object[] t : TYPES) {
            boolean owned = u.types.contains(t[0]);
            if (mine ? !(owned || (Integer) t[4] == 1) : parent != 0 && parent != (Integer) t[2]) continue;
            list.add(o("id", t[0], "type_name", t[1], "parent_type", t[2], "cat", t[3], "is_pay", t[4],
                    "pay_type", t[5], "pay_num", t[6], "user_id", owned ? Integer.parseInt(u.id) : 0,
                    "type_picture", "img/type/" + t[0] + ".png", "desc", "共12首 · " + t[3]));
        }
        int count = p.optInt("count", 20), from = Math.max(0, p.optInt("page", 1) - 1) * count;
        return o("data", list.subList(Math.min(from, list.size()), Math.min(from + count, list.size())));
    }

    /** Takes the type's listed price and adds the type to the user's. */
    private Object buyType(JSONObject p) {
        User u = user(p);
        int id = p.optInt("type_id");
        Object[] t = TYPES[id - 1];
        pay(u, (String) t[5], (Integer) t[6]);
        u.types.add(id);
        return money(u);
    }

    static String songUrl(int song) {
        return "song/" + song + ".mp3";
    }

    /** topicsPerType topics of a type: the clip, four options and the answer as the client checks it (MD5.a). */
    private List<Object> topics(int type) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < topicsPerType; i++) {
            int song = (type * 5 + i) % SONGS.length;
            List<String> opt = new ArrayList<>();
            for (int k = 1; k <= 3; k++) opt.add(SONGS[(song + k * 3) % SONGS.length]);
            opt.add(i % 4, SONGS[song]);
            list.add(o("id", type * 100 + i, "url", songUrl(song + 1), "opt", opt, "answer", MD5.a(SONGS[song]),
                    "type", String.valueOf(type)));
        }
        return list;
    }

    private static Map<String, Object> smallPass(int n) {
        int big = (n - 1) / SMALL_PER_BIG + 1;
        int song = (n - 1) % SONGS.length;
        return o("id", n, "big_pass", big, "small_pass", n, "song_id", song + 1, "singer_id", song % 7 + 1,
                "url", songUrl(song + 1), "title", SONGS[song], "award", "PASS_" + n, "specail_award", "",
                "status", 0);
    }

    private static List<Object> bigAward(int big) {
        return Arrays.asList((Object) gold(50 * big), card(big % 4, 1));
    }

    private Map<String, Object> bigPass(int big) {
        List<Object> smalls = new ArrayList<>();
        for (int i = 1; i <= SMALL_PER_BIG; i++) smalls.add(smallPass((big - 1) * SMALL_PER_BIG + i));
        return o("big_pass", big, "name", BIG_NAMES[big - 1], "des", "第" + big + "大关", "status", 0,
                "award", "BIGPASS_" + big * SMALL_PER_BIG, "awardStatus", 0, "max_small_pass", big * SMALL_PER_BIG,
                "small_pass", smalls, "awardDetail", bigAward(big));
    }

    private Object passRecords(User u) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : u.passScores.entrySet()) {
            list.add(o("user_id", Integer.parseInt(u.id), "pass", e.getKey(), "score", e.getValue()));
        }
        return list;
    }

    private int totalScore(User u) {
        int sum = 0;
        for (int s : u.passScores.values()) sum += s;
        return sum;
    }

    private Object passInfo(User u) {
        List<Object> awards = new ArrayList<>();
        for (int b : u.bigAwards) awards.add(o("big_pass", b, "action", "BIGPASS_" + b * SMALL_PER_BIG));
        return o("id", Integer.parseInt(u.id), "user_id", Integer.parseInt(u.id), "pass", u.pass,
                "bigPass", u.pass / SMALL_PER_BIG + 1, "score", totalScore(u), "money", money(u),
                "diamond", u.diamond, "gold", u.gold, "maxPass", BIG_NAMES.length * SMALL_PER_BIG,
                "isReseted", "yes", "compensationMoney", 0, "passRecord", passRecords(u), "awardRecord", awards);
    }

    /** Records the pass and score the app sends. */
    private Object passRecord(JSONObject p) {
        User u = user(p);
        int pass = p.optInt("pass");
        u.pass = Math.max(u.pass, pass);
        u.passScores.put(pass, p.optInt("score"));
        return o("gold", u.gold, "diamond", u.diamond, "score", totalScore(u), "pass", pass);
    }

    /** Grants the award of the big pass the target names. */
    private Object awardBigPass(JSONObject p) {
        User u = user(p);
        int big = p.optInt("target") / SMALL_PER_BIG;
        u.bigAwards.add(big);
        grant(u, bigAward(big));
        return myProp(u, bigAward(big));
    }

    /** Daily tasks in each state (claimable, to do, claimed) and an activity bar at 50. */
    private Object tasks(User u) {
        Object[][] daily = {{1, "完成3次竞速模式", "PLAY_JS", 3, 3}, {2, "完成2次极限模式", "PLAY_JX", 2, 1},
                {3, "通过5个关卡", "BREAK_THROUGH", 5, 5}, {4, "充值任意金额", "CHARGE", 1, 0},
                {5, "参加1次竞技场", "ARENA_FIGHT", 1, 0}};
        u.taskStatus.putIfAbsent("BREAK_THROUGH_5", 2);
        List<Object> dailies = new ArrayList<>();
        for (Object[] d : daily) {
            dailies.add(o("id", d[0], "des", d[1], "action", d[2], "target", d[3], "progress", d[4], "activity", d[4],
                    "status", task(u, d[2] + "_" + d[3]), "award", Arrays.asList((Object) gold(20 * (Integer) d[0]))));
        }
        u.taskStatus.putIfAbsent("ACTIVITY_20", 2);
        List<Object> bar = new ArrayList<>();
        for (int target = 20; target <= 100; target += 20) {
            bar.add(o("action", "ACTIVITY", "target", target, "progress", 50, "activity", 50,
                    "status", task(u, "ACTIVITY_" + target), "award", Arrays.asList((Object) gold(target))));
        }
        return o("dailyTask", dailies, "activityTask", o("currentProgress", 50, "activityAwardList", bar));
    }

    private static int task(User u, String key) {
        return u.taskStatus.getOrDefault(key, 0);
    }

    /** Records the task the request names as claimed and grants the award the list gives it. */
    @SuppressWarnings("unchecked")
    private Object awardTask(JSONObject p) {
        User u = user(p);
        String key = p.optString("action") + "_" + p.optInt("target");
        Map<String, Object> t = (Map<String, Object>) tasks(u);
        List<Object> all = new ArrayList<>((List<Object>) t.get("dailyTask")), award = new ArrayList<>();
        all.addAll((List<Object>) ((Map<String, Object>) t.get("activityTask")).get("activityAwardList"));
        for (Object o : all) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (key.equals(m.get("action") + "_" + m.get("target"))) award = (List<Object>) m.get("award");
        }
        u.taskStatus.put(key, 2);
        grant(u, award);
        return myProp(u, award);
    }

    private Object comment(User u) {
        return o("des", "给我们五星好评，领取50金币", "award", Arrays.asList((Object) gold(50)),
                "status", u.commentStatus, "isAward", u.commentAward);
    }

    private Object awardComment(JSONObject p) {
        User u = user(p);
        u.commentAward = 2;
        u.gold += 50;
        return o("money", money(u), "props", Arrays.asList((Object) gold(50)));
    }

    private Object arenaInfo() {
        return o("id", 1, "round", 1, "song_type", "2", "start", now(-86400000L), "end", now(3 * 86400000L),
                "now", now(0));
    }

    /** The fixed players in their listed order; the user not on it. */
    private Object arenaRank() {
        List<Object> ranks = new ArrayList<>();
        for (String[] pl : PLAYERS) {
            int rank = ranks.size() + 1;
            ranks.add(o("rank", rank, "name", pl[0], "score", Integer.parseInt(pl[1]), "award", arenaAward(rank)));
        }
        return o("ranks", ranks, "mine", o("score", 0, "rank", "未上榜"));
    }

    private static List<Object> arenaAward(int rank) {
        return Arrays.asList((Object) diamonds(Math.max(5, 30 - 5 * rank)), gold(500 / rank));
    }

    private Object fight(JSONObject p) {
        User u = user(p);
        int cost = ("YES".equals(p.optString("time_buff")) ? GOLD_COST.get("time_buff") : 0)
                + ("YES".equals(p.optString("score_buff")) ? GOLD_COST.get("score_buff") : 0);
        pay(u, "gold", cost);
        return money(u);
    }

    private Object arenaAwards(User u) {
        List<Object> list = new ArrayList<>();
        for (int id : u.arenaAwards) {
            list.add(o("id", id, "created_at", now(-7 * 86400000L), "des", "上周竞技场第3名奖励", "award", arenaAward(3)));
        }
        return list;
    }

    /** Grants the award the request names to the user it was listed for, and takes it off the list. */
    private Object claimArenaAward(JSONObject p) {
        for (User u : users.values()) if (u.arenaAwards.remove(p.optInt("award_id"))) grant(u, arenaAward(3));
        return o("prop", arenaAward(3));
    }

    /** Three challenges, none passed: pass 1 (level mode, passes), 2 (racing, score), 3 (maximum, streak). */
    private static Object challenges() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) list.add(o("id", i + 1, "pass", i + 1, "target", CHALLENGE_TARGETS[i], "status", 0));
        return list;
    }

    private Object buyCount(JSONObject p) {
        User u = user(p);
        pay(u, "diamond", CHALLENGE_COST);
        u.restCount += CHALLENGE_BUY;
        return o("count", o("rest_count", u.restCount), "money", money(u));
    }

    /** Records the score the app sends; its answer echoes it as the history and week scores. */
    private Object score(JSONObject p) {
        User u = user(p);
        int score = p.optInt("score"), mode = p.optInt("game_mode", 1);
        String type = p.optString("song_type_id");
        u.scores.put(type + "/" + mode, score);
        return o("game_mode", mode, "user_id", Integer.parseInt(u.id), "score", score, "song_type_id", type,
                "highest_item", p.optInt("highest_item"), "correct_total", p.optInt("correct_total"),
                "history_score", String.valueOf(score), "week_score", String.valueOf(score));
    }

    /** The user's recorded scores in a mode, each with its place on the type's board. */
    private Object myScores(User u, int mode) {
        List<Object> list = new ArrayList<>();
        for (Object[] t : TYPES) {
            Integer score = u.scores.get(t[0] + "/" + mode);
            if (score == null) continue;
            List<Object[]> board = board((Integer) t[0], mode);
            int rank = 1;
            while (!board.get(rank - 1)[0].equals(Integer.parseInt(u.id))) rank++;
            list.add(o("user_id", Integer.parseInt(u.id), "song_type_id", t[0], "song_type_name", t[1], "game_mode", mode,
                    "max_score", score, "rank", rank));
        }
        return list;
    }

    /** The fixed players, then each user with a recorded score, in that order (the stand-in does not sort). */
    private List<Object[]> board(int type, int mode) {
        List<Object[]> rows = new ArrayList<>();
        for (String[] pl : PLAYERS) rows.add(new Object[]{0, pl[0], Integer.parseInt(pl[1]) / (10 * (type + mode))});
        for (User x : users.values()) {
            Integer score = x.scores.get(type + "/" + mode);
            if (score != null) rows.add(new Object[]{Integer.parseInt(x.id), x.name, score});
        }
        return rows;
    }

    private Object typeRank(int type, int mode) {
        List<Object> list = new ArrayList<>();
        for (Object[] r : board(type, mode)) {
            list.add(o("user_id", r[0], "user_name", r[1], "picture", base() + "img/head/" + r[0] + ".png",
                    "max_score", r[2], "song_type_id", type, "game_mode", mode, "rank", list.size() + 1));
        }
        return list;
    }

    /** The fixed players, then every user with the sum of the pass scores recorded, in that order. */
    private Object passRank(User u) {
        List<Object[]> rows = new ArrayList<>();
        for (String[] pl : PLAYERS) rows.add(new Object[]{0, pl[0], Integer.parseInt(pl[1]) / 100});
        for (User x : users.values()) rows.add(new Object[]{Integer.parseInt(x.id), x.name, totalScore(x)});
        List<Object> list = new ArrayList<>();
        Object mine = null;
        for (Object[] r : rows) {
            Map<String, Object> row = o("id", list.size() + 1, "user_id", r[0], "username", r[1], "score", r[2],
                    "picture", base() + "img/head/" + r[0] + ".png", "rank", list.size() + 1);
            if (r[0].equals(Integer.parseInt(u.id))) mine = row;
            list.add(row);
        }
        return o("mine", mine, "list", list);
    }

    @SuppressWarnings("unchecked")
    private List<Object> panList() {
        List<Object> list = new ArrayList<>(Arrays.asList((Object) gold(10), card(0, 1), gold(50), diamonds(5),
                card(1, 1), gold(100), card(2, 1), diamonds(20)));
        for (int i = 0; i < list.size(); i++) {
            ((Map<String, Object>) list.get(i)).put("id", 300 + i);
            ((Map<String, Object>) list.get(i)).put("key", i);
        }
        return list;
    }

    /** Grants a prize of the wheel, drawn by a seeded Random; which chance the turn used is the app's to say. */
    @SuppressWarnings("unchecked")
    private Object playPan(JSONObject p) {
        User u = user(p);
        Map<String, Object> award = (Map<String, Object>) panList().get(random.nextInt(8));
        grant(u, Collections.<Object>singletonList(award));
        return o("award", award, "money", money(u), "prop", myProps(u));
    }

    /** Ten silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono): about a quarter second. */
    static final byte[] CLIP = new byte[10 * 417];
    static final int CLIP_MILLIS = 10 * 1152 * 1000 / 44100;
    static final byte[] PNG;
    static {
        for (int f = 0; f < 10; f++) {
            CLIP[f * 417] = (byte) 0xFF;
            CLIP[f * 417 + 1] = (byte) 0xFB;
            CLIP[f * 417 + 2] = (byte) 0x90;
            CLIP[f * 417 + 3] = (byte) 0xC4;
        }
        try {
            ByteArrayOutputStream rows = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(rows);
            for (int y = 0; y < 8; y++) {
                z.write(0);
                for (int x = 0; x < 8; x++) z.write(new byte[]{(byte) 0xE0, (byte) 0x90, (byte) 0x30});
            }
            z.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(png, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", rows.toByteArray());
            chunk(png, "IEND", new byte[0]);
            PNG = png.toByteArray();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] head = {(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8),
                (byte) data.length};
        out.write(head);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}

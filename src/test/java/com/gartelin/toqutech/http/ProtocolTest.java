/*
 * Checks the client's request and answer protocol against the shared game server fixture and a
 * MockWebServer. Parameters are built with JsonParams and encrypted, calls go through Api's
 * Retrofit interface, and each answer lands in one of BaseCallback's two branches. Outcome records
 * which branch ran, and call() enqueues and then blocks in waitUntil until that branch has fired,
 * so every test reads its result synchronously. The last test points the app at a MockWebServer
 * and then shuts it down, so its final call goes to an address nobody listens on.
 */
package com.gartelin.toqutech.http;

import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.model.FightTop;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Update;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.server.GameServer;
import com.gartelin.toqutech.util.AesUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The server protocol: AES params, ResponseConverter's modes and envelope, BaseCallback's branches. */
public class ProtocolTest extends GameTestSupport {

    /** Records which branch of BaseCallback the answer took. */
    static class Outcome<T> extends BaseCallback<T> {
        /**
         * Set only by onSuccess; it stays null when the error branch ran.
         */
        T data;
        HttpResult error;

        @Override
        protected void onSuccess(T result) {
            data = result;
        }

        @Override
        protected void onError(Call<T> call, HttpResult httpResult) {
            error = httpResult;
        }

        /**
         * A success that delivers null is indistinguishable from no answer yet, so such a call
         * would never count as done.
         */
        boolean done() {
            return data != null || error != null;
        }
    }

    /**
     * The call runs asynchronously; polling done() keeps the caller waiting until either branch
     * has stored its value.
     */
    private <T> Outcome<T> call(Call<T> call) {
        Outcome<T> outcome = new Outcome<>();
        call.enqueue(outcome);
        waitUntil("the answer", outcome::done);
        return outcome;
    }

    /**
     * Expected messages are resolved through the app context, so they match whatever text the app
     * itself shows.
     */
    private static String str(int id) {
        return App.getAppContext().getString(id);
    }

    @Test
    public void encryptedParamsAreAesTextAndTheEnvelopeDataReachesOnSuccess() throws Exception {
        // outside a debug run no request or answer reaches the log (okhttp logs through this logger)
        final List<String> logged = new CopyOnWriteArrayList<>();
        Handler log = new Handler() {
            @Override public void publish(LogRecord r) { logged.add(r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // The handler is attached before any request, so any OkHttp log line produced by the calls
        // below is captured.
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());
        okhttp.addHandler(log);
        // long enough for several AES blocks and a multi-line Base64 text with + and /
        String nick = "歌神小王 the quick brown fox jumps over the lazy dog 0123456789";
        String encrypted = JsonParams.create().putString("nickname", nick).put("number", 3).toEncryptedString();
        // The text is decrypted independently of the app. With NoPadding, whatever fill reached
        // the 16-byte block size stays in the output, and the test relies on trim() removing it.
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes("UTF-8"), "AES"),
                new IvParameterSpec("483a25943722782d".getBytes("UTF-8")));
        // The MIME decoder accepts the line breaks of multi-line Base64, which the basic decoder
        // would reject.
        JSONObject plain = new JSONObject(new String(aes.doFinal(Base64.getMimeDecoder().decode(encrypted)), "UTF-8").trim());
        assertEquals(nick, plain.getString("nickname"));
        assertEquals(3, plain.getInt("number"));

        // POST form field, answered in mode 0: {"ret":0,"msg":"","data":{user}}
        Users user = call(Api.getApiInterface().registerUser(encrypted)).data;
        assertEquals(nick, user.getNickname());
        // The server decrypted the same nickname, so the encryption holds in both directions.
        assertEquals(nick, server.requests().get(0).params.getString("nickname"));
        // GET query parameter
        Outcome<Users> detail = call(Api.getApiInterface().getUserDetail(
                JsonParams.create().putString("user_id", user.getId()).toEncryptedString()));
        assertEquals(user.getId(), detail.data.getId());
        // A freshly registered user carries the server's starting gold of 500.
        assertEquals(500, detail.data.getMoney().getGold());
        // The handler is removed first. Then no captured line may be a request line (-->) or a
        // response line (<--).
        okhttp.removeHandler(log);
        for (String line : logged) {
            assertTrue(line, !line.startsWith("-->") && !line.startsWith("<--"));
        }
    }

    @Test
    public void refusalsAndEmptyListsGoToOnErrorWithRetAndMsg() {
        // Entries in refuse make the server answer that path with the given ret instead of data.
        server.refuse.put("user/detail", GameServer.BAD_REQUEST);
        Outcome<Users> refused = call(Api.getApiInterface().getUserDetail(
                JsonParams.create().putString("user_id", "0").toEncryptedString()));
        assertNull(refused.data);
        assertEquals(GameServer.BAD_REQUEST, refused.error.getRet());
        // The msg of the refusing envelope is handed through unchanged.
        assertEquals("拒绝", refused.error.getMsg());

        // a new user has no ranks yet: ret 0 with an empty list is "no data" (2000)
        Users user = signIn("新人");
        Outcome<List<FightTop>> ranks = call(Api.getApiInterface().getMyScoreRank(
                JsonParams.create().putString("user_id", user.getId()).put("game_mode", 1).toEncryptedString()));
        assertNull(ranks.data);
        assertEquals(2000, ranks.error.getRet());
        assertEquals(str(R.string.data_null), ranks.error.getMsg());
    }

    @Test
    public void mode10HandsOverTheWholeTextAndModeMinus1TheBareObject() throws Exception {
        // getAdTurn delivers the whole decrypted text, envelope included, so the test parses ret
        // and data itself.
        String text = call(Api.getApiInterface().getAdTurn(JsonParams.create().toEncryptedString())).data;
        assertEquals("ON", new JSONObject(text).getString("data"));
        assertEquals(0, new JSONObject(text).getInt("ret"));

        // Entries in answers replace the server's answer for that path.
        server.answers.put("version/check", GameServer.o("version_code", 42));
        // A plain Retrofit Callback is used because in this mode response.body() is the bare
        // Update object, not the data of an envelope.
        final Update[] update = new Update[1];
        Api.getApiInterface().checkVersion(JsonParams.create().putString("versioncode", "1").toEncryptedString())
                .enqueue(new Callback<Update>() {
                    @Override
                    public void onResponse(Call<Update> call, Response<Update> response) {
                        update[0] = response.body();
                    }

                    @Override
                    public void onFailure(Call<Update> call, Throwable t) {
                    }
                });
        waitUntil("the version", () -> update[0] != null);
        assertEquals(42, update[0].getVersion_code());
        // The download url is built from the fixture server's base address.
        assertTrue(update[0].getUrl().startsWith(server.base()));
    }

    @Test
    public void bareDataNoDataMalformedAnswersHttpErrorsAndNoServerTakeTheirBranches() throws Exception {
        MockWebServer mock = new MockWebServer();
        // Binding to loopback on port 0 picks a free port.
        mock.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            // From here on the app's API base is the mock, which answers the queued responses in
            // order.
            GameServer.pointAppAt(mock.url("/").toString());
            // One parameter string is reused for every queued answer; only the response differs.
            String p = JsonParams.create().putString("user_id", "7").toEncryptedString();
            // no "ret": the whole text is the data
            mock.enqueue(aes("{\"id\":\"7\",\"nickname\":\"无壳\"}"));
            assertEquals("无壳", call(Api.getApiInterface().getUserDetail(p)).data.getNickname());
            // ret 0 without data: no data (2000)
            mock.enqueue(aes("{\"ret\":0,\"msg\":\"\"}"));
            assertEquals(2000, call(Api.getApiInterface().getUserDetail(p)).error.getRet());
            // a text that is no AES of JSON: the converter fails, onFailure reports a data error (-10)
            mock.enqueue(new MockResponse().setBody("<html>bad gateway</html>"));
            Outcome<Users> malformed = call(Api.getApiInterface().getUserDetail(p));
            assertEquals(-10, malformed.error.getRet());
            assertEquals(str(R.string.data_exception), malformed.error.getMsg());
            // an HTTP error has no body: -1, data error
            mock.enqueue(new MockResponse().setResponseCode(500));
            Outcome<Users> failed = call(Api.getApiInterface().getUserDetail(p));
            assertEquals(-1, failed.error.getRet());
            assertEquals(str(R.string.data_exception), failed.error.getMsg());
        } finally {
            mock.shutdown();
        }
        // nobody listening: a network error
        Outcome<Users> unreachable = call(Api.getApiInterface().getUserDetail("x"));
        assertEquals(-10, unreachable.error.getRet());
        assertEquals(str(R.string.network_error), unreachable.error.getMsg());
    }

    /**
     * The body is encrypted with the client's own key so the converter can read it. no-store keeps
     * any HTTP cache from reusing an answer for the same request.
     */
    private static MockResponse aes(String text) {
        return new MockResponse().setHeader("Cache-Control", "no-store")
                .setBody(AesUtil.encrypt(OkHttpClientHolder.key, text));
    }
}

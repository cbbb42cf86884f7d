package com.gartelin.toqutech.server;

import android.media.MediaPlayer;
import com.alipay.sdk.encrypt.MD5;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.model.*;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Response;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TmpGameServerSmokeTest {
    @Test
    public void smoke() throws Exception {
        GameServer s = new GameServer();
        String base = s.start();
        GameServer.pointAppAt(base);
        HttpResult r = (HttpResult) (Object) Api.getApiInterface().registerUser(JsonParams.create().putString("openid", "o1").putString("nickname", "阿明").toSignedString()).execute().body();
        Users u = (Users) r.getData();
        System.out.println("user " + u.getId() + " " + u.getMoney().getGold() + " " + u.getCreated_at());
        String id = u.getId();
        String p = JsonParams.create().putString("user_id", id).toSignedString();
        HttpResult pass = (HttpResult) (Object) Api.getApiInterface().getMyPass(p).execute().body();
        PassModelInfo info = PassModelInfo.parserjson((String) pass.getData());
        System.out.println("pass " + info.getPass() + " reset " + info.getIsReseted() + " gold " + info.getMoney().getGold());
        Response<Update> up = Api.getApiInterface().checkVersion(p).execute();
        System.out.println("update " + up.body().getVersion_code() + " " + up.body().getUrl());
        HttpResult topics = (HttpResult) (Object) Api.getApiInterface().getSongItemList(JsonParams.create().putInt("type", 2).toSignedString()).execute().body();
        Topic t = ((List<Topic>) topics.getData()).get(0);
        int right = 0;
        for (String o : t.getOpt()) if (MD5.a(o).equals(t.getAnswer())) right++;
        assertEquals(1, right);
        HttpResult bp = (HttpResult) (Object) Api.getApiInterface().getBigPassList(p).execute().body();
        List<BigPass> bps = (List<BigPass>) bp.getData();
        System.out.println("bigpasses " + bps.size() + " " + bps.get(0).getSmall_pass().get(0).getTitle() + " " + bps.get(0).getAwardDetail().size());
        HttpResult ty = (HttpResult) (Object) Api.getApiInterface().getSongTypeList(JsonParams.create().putString("user_id", id).putInt("parent_type", 2).putInt("count", 10).putInt("page", 1).toSignedString()).execute().body();
        System.out.println("types " + ((ParentType) ty.getData()).getData().size() + " " + ((ParentType) ty.getData()).getData().get(0).getType_name());
        HttpResult buy = (HttpResult) (Object) Api.getApiInterface().buyChallengeCount(p).execute().body();
        System.out.println("buy " + buy.getRet() + " " + ((BuyCount) buy.getData()).getCount().getRest_count());
        HttpResult buy2 = (HttpResult) (Object) Api.getApiInterface().buyChallengeCount(p).execute().body();
        System.out.println("buy2 " + buy2.getRet() + " " + buy2.getMsg());
        HttpResult tasks = (HttpResult) (Object) Api.getApiInterface().getTaskList(p).execute().body();
        System.out.println("tasks " + ((Tasks) tasks.getData()).getDailyTask().size());
        HttpResult arena = (HttpResult) (Object) Api.getApiInterface().getArenaRank(p).execute().body();
        System.out.println("arena " + ((Arena) arena.getData()).getMine().getRank());
        HttpResult now = (HttpResult) (Object) Api.getApiInterface().getServerTime().execute().body();
        System.out.println("now " + now.getData());
        byte[] clip = Api.getApiInterface().fetchRawResponse(Api.getAudioBaseUrl() + t.getUrl()).execute().body().bytes();
        System.out.println("clip " + clip.length);
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(Api.getAudioBaseUrl() + t.getUrl());
        mp.prepare();
        mp.start();
        System.out.println("duration " + mp.getDuration());
        java.io.File f = java.io.File.createTempFile("clip", ".mp3");
        java.nio.file.Files.write(f.toPath(), clip);
        MediaPlayer mp2 = new MediaPlayer();
        mp2.setDataSource(new java.io.FileInputStream(f).getFD());
        mp2.prepare();
        System.out.println("fd duration " + mp2.getDuration());
        System.out.println(s.requests());
        s.shutdown();
    }
}

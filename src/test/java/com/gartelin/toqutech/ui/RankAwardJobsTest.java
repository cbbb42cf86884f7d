package com.gartelin.toqutech.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.server.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RankAwardJobsTest extends GameTestSupport {

    @Test
    public void explore() throws Exception {
        Users user = signIn("小明");
        Api.getApiInterface().submitScore(JsonParams.create().putString("user_id", user.getId()).putInt("score", 800)
                .putInt("game_mode", 1).putString("song_type_id", "2").toSignedString()).execute();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.mytop).performClick();
        MyTopActivity top = follow(menu, MyTopActivity.class);
        RecyclerView pass = (RecyclerView) top.findViewById(R.id.p_recyclerview);
        waitUntil("pass rows", () -> pass.getAdapter().getItemCount() == 6);
        settle();
        System.out.println("mine " + text(top, R.id.mine_top) + " vis " + top.findViewById(R.id.mine_top).getVisibility());
        top.findViewById(R.id.radio2).performClick();
        settle();
        RecyclerView scores = (RecyclerView) top.findViewById(R.id.list);
        waitUntil("score rows", () -> scores.getAdapter().getItemCount() == 1);
        settle();
        System.out.println("last myRank " + last("score/myRank"));
        System.out.println("row " + text(scores.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)));
        scores.findViewHolderForAdapterPosition(0).itemView.performClick();
        TopListActivity list = follow(top, TopListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitUntil("type rows", () -> rows.getAdapter().getItemCount() == 6);
        System.out.println("toplist " + text(list, R.id.toolbar_title) + " / " + text(list, R.id.mine_top) + " " + last("score/songTypeRank"));
        top.findViewById(R.id.radio3).performClick();
        settle();
        System.out.println("challenge " + ((RecyclerView) top.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        menu.findViewById(R.id.reward).performClick();
        ActivityController<AwardActivity> c = Robolectric.buildActivity(AwardActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        AwardActivity award = c.get();
        RecyclerView tasks = (RecyclerView) award.findViewById(R.id.recyclerview);
        waitUntil("tasks", () -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() == 5);
        settle();
        for (int i = 0; i < 5; i++) {
            RecyclerView.ViewHolder h = tasks.findViewHolderForAdapterPosition(i);
            System.out.println("task " + i + " " + (h == null ? null : text(h.itemView.findViewById(R.id.name)) + " " + text(h.itemView.findViewById(R.id.status))));
        }
        int lists = count("task/list");
        tasks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status).performClick();
        waitUntil("claim", () -> count("task/award") == 1 && count("task/list") == lists + 1);
        settle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " status0 " + text(tasks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status)));
        ViewGroup boxes = (ViewGroup) award.findViewById(R.id.progress_box_layout);
        System.out.println("boxes " + boxes.getChildCount() + " tip " + text(award, R.id.award_tip) + " title " + text(award, R.id.award_title));
        ((ViewGroup) boxes.getChildAt(1)).getChildAt(0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d + " " + text(d.findViewById(R.id.button_ok)));
        d.findViewById(R.id.button_ok).performClick();
        waitUntil("box claim", () -> count("task/award") == 2);
        settle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " money " + com.gartelin.toqutech.data.FileUserStore.getInstance().loadMoney().getGold());
        TextView comment = (TextView) award.findViewById(R.id.comment_status);
        System.out.println("comment " + text(comment) + " " + text(award, R.id.comment_desc) + " " + text(award, R.id.comment_award));
        comment.performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("market " + market);
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        c.restart().resume();
        System.out.println("after restart " + server.requests());
        java.lang.reflect.Field f = com.gartelin.toqutech.bus.RxBus.class.getDeclaredField("subjectMap");
        f.setAccessible(true);
        System.out.println("subjects " + f.get(com.gartelin.toqutech.bus.RxBus.getInstance()));
        com.gartelin.toqutech.bus.RxBus.getInstance().post("tag_award_refresh", "");
        settle();
        System.out.println("after post " + count("task/list"));
        waitUntil("addRecord", () -> count("comment/addRecord") == 1);
        settle();
        System.out.println("comment " + text(comment));
        comment.performClick();
        waitUntil("comment award", () -> count("comment/award") == 1);
        settle();
        System.out.println("comment " + text(comment) + " toast " + ShadowToast.getTextOfLatestToast());

        award.findViewById(R.id.radio2).performClick();
        settle();
        ViewGroup frags = (ViewGroup) award.findViewById(R.id.fragments);
        RecyclerView arena = (RecyclerView) frags.getChildAt(1).findViewById(R.id.recyclerview);
        waitUntil("arena", () -> arena.getAdapter().getItemCount() == 1);
        settle();
        int arenaLists = count("award/list");
        arena.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status).performClick();
        waitUntil("arena claim", () -> count("award/get_award") == 1 && count("award/list") == arenaLists + 1);
        settle();
        System.out.println("arena " + arena.getAdapter().getItemCount() + " " + last("award/get_award") + " toast " + ShadowToast.getTextOfLatestToast());
        System.out.println(server.requests());
    }

    private int count(String path) {
        int n = 0;
        for (GameServer.Request r : server.requests()) if (r.path.equals(path)) n++;
        return n;
    }

    private JSONObject last(String path) {
        JSONObject params = null;
        for (GameServer.Request r : server.requests()) if (r.path.equals(path)) params = r.params;
        return params;
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}

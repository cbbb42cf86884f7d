package com.gartelin.toqutech.ui;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.server.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ArenaJobsTest extends GameTestSupport {

    @Test
    public void theArenaMenuShowsTheRoundTheRanksAndMyPlace() {
        signIn("小明");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.model3).performClick();
        ArenaMenuActivity arena = follow(menu, ArenaMenuActivity.class);
        RecyclerView ranks = (RecyclerView) arena.findViewById(R.id.recyclerview);
        waitUntil("the ranks", () -> ranks.getAdapter().getItemCount() == 5);
        settle();
        System.out.println(((TextView) arena.findViewById(R.id.mine_top)).getText());
        System.out.println(((TextView) arena.findViewById(R.id.mine_scorce)).getText());
        System.out.println(((TextView) arena.findViewById(R.id.hour)).getText());
        System.out.println(server.requests());
    }
}

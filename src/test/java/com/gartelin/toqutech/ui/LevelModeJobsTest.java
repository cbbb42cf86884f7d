package com.gartelin.toqutech.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.dao.SmallPassDao;
import com.gartelin.toqutech.server.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LevelModeJobsTest extends GameTestSupport {

    private LevelMenuActivity openLevelMenu() {
        signIn("闯关玩家");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.model0).performClick();
        LevelMenuActivity levels = follow(menu, LevelMenuActivity.class);
        ViewPager pager = (ViewPager) levels.findViewById(R.id.viewpager);
        waitUntil("the big pass pages", () -> pager.getAdapter() != null);
        settle();
        return levels;
    }

    @Test
    public void levelMenuShowsAPagePerBigPass() {
        LevelMenuActivity levels = openLevelMenu();
        ViewPager pager = (ViewPager) levels.findViewById(R.id.viewpager);
        for (GameServer.Request r : server.requests()) System.out.println("REQ " + r);
        System.out.println("pages " + pager.getAdapter().getCount() + " current " + pager.getCurrentItem());
        System.out.println("passes " + new SmallPassDao(levels).findAll());
    }
}

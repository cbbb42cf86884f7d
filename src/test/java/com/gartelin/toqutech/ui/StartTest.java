/*
 * Checks the launch path: the welcome screen, run through setup, starts the main menu and finishes
 * itself, and the menu shows its model0 button.
 */
package com.gartelin.toqutech.ui;

import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class StartTest extends GameTestSupport {

    @Test
    public void welcomeGoesOnToTheMainMenuWhenTheSplashHasNoAd() {
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        MainMenuActivity menu = follow(welcome, MainMenuActivity.class);
        assertTrue(welcome.isFinishing());
        assertTrue(menu.findViewById(R.id.model0).isShown());
    }
}

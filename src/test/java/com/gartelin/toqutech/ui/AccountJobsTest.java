/*
 * Drives the main menu and its follow-up screens through Robolectric against the shared game
 * server fixture: log in, user details, sound and update settings, account switch, and exit.
 * started() polls for the next intent an activity fires, and settings() opens the settings dialog
 * and idles the looper. lastParams() reads back what the server received, so each test checks both
 * the screen and the request. SoundPlayer's static players and the System.exit path need special
 * handling, shown at their tests.
 */
package com.gartelin.toqutech.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.data.Status;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.server.GameServer;
import com.gartelin.toqutech.tools.FileOperate;
import com.gartelin.toqutech.tools.SoundPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.security.Permission;

import me.shenfan.updateapp.UpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, user info, settings, exit. */
public class AccountJobsTest extends GameTestSupport {

    /** Waits for the activity the given one starts and returns its intent, without building it. */
    private Intent started(Activity from, Class<?> expected) {
        // A one-element array lets the lambda store the intent. getNextStartedActivity removes
        // each intent it returns, so this yields the first activity started since the last poll.
        final Intent[] next = new Intent[1];
        waitUntil(expected.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private MainMenuActivity menu() {
        // setup() runs the activity through create, start and resume, so its network work has
        // already begun.
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    /** Opens the settings dialog; idling lets ButterKnife's click debounce re-enable clicks. */
    private Dialog settings(MainMenuActivity menu) {
        menu.findViewById(R.id.setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loginRegistersTheWeChatUserAndOpensWhatTheEntryNames() {
        MainMenuActivity menu = menu();
        // With nobody logged in, the menu itself opens login, using the DEFAULT entry.
        assertEquals(Status.LoginEntry.DEFAULT, started(menu, LoginActivity.class).getSerializableExtra("entry"));

        menu.findViewById(R.id.model1).performClick();
        LoginActivity login = follow(menu, LoginActivity.class);
        login.findViewById(R.id.login_wechat).performClick();

        // The chosen mode, 1 from model1, is forwarded into the song list, and login finishes
        // itself.
        assertEquals(1, started(login, SongTypeListActivity.class).getIntExtra("model", 0));
        assertTrue(login.isFinishing());
        Users stored = App.getInstance().getUser();
        assertTrue(App.getInstance().isLoggedIn());
        // The stored user's nickname is the one the app sent to user/register.
        assertEquals(lastParams("user/register").optString("nickname"), stored.getNickname());
        // The main menu below reloads the new user.
        waitUntil("menu reload", () -> server.requests().stream().anyMatch(r -> r.path.equals("user/detail")));
        assertEquals(stored.getId(), lastParams("user/detail").optString("user_id"));
    }

    @Test
    public void userInfoShowsTheUserFromUserDetail() {
        Users user = signIn("小明");
        MainMenuActivity menu = menu();
        menu.findViewById(R.id.userinfo).performClick();
        UserInfoActivity info = follow(menu, UserInfoActivity.class);

        // The progress dialog is hidden once the answer is handled, so the fields below are filled
        // by then.
        waitUntil("user/detail answer", () -> !info.progressDialog.isShowing());
        assertEquals(user.getId(), lastParams("user/detail").optString("user_id"));
        assertEquals("小明", ((TextView) info.findViewById(R.id.user_nickname)).getText().toString());
        // 500 is the server's starting gold for a new user.
        assertEquals("500", ((TextView) info.findViewById(R.id.user_gold)).getText().toString());
    }

    @Test
    public void soundSwitchIsSavedAndSilencesTheEffects() throws Exception {
        signIn("小红");
        MediaPlayer[] effects = effects();
        effects[0] = null; // SoundPlayer's players are static: start from a fresh "enter" player
        MainMenuActivity menu = menu();
        ImageView soundSwitch = (ImageView) settings(menu).findViewById(R.id.sound_switch);
        // Read only after the menu has opened, because the menu creates the new player in the slot
        // cleared above.
        MediaPlayer enter = effects[0];
        assertTrue(enter.isPlaying());
        // Pausing by hand means the isPlaying check after switching sound back on proves that the
        // switch restarts the effect.
        enter.pause();

        soundSwitch.performClick();
        assertFalse(FileOperate.isToneEnabled(menu));
        assertFalse(enter.isPlaying());
        // The dialog is opened again to check that its icon follows the saved setting.
        assertEquals(R.drawable.icon_sound_close,
                shadowOf(((ImageView) settings(menu).findViewById(R.id.sound_switch)).getDrawable()).getCreatedFromResId());

        soundSwitch.performClick();
        assertTrue(FileOperate.isToneEnabled(menu));
        assertTrue(enter.isPlaying());
    }

    @Test
    public void updateCheckPromptsOnlyForAHigherServerVersionAndDownloadsItsUrl() {
        signIn("小刚");
        MainMenuActivity menu = menu();
        View check = settings(menu).findViewById(R.id.button_check);

        check.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil("same version answered", () -> !progress.isShowing());
        // For an equal version, no dialog with btn_p appears; the latest dialog is still the
        // finished progress one.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_p));

        // Version 2 is higher than the app's own, so the check must now offer the update.
        server.answers.put("version/check", GameServer.o("version_code", 2));
        check.performClick();
        waitUntil("update dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_p) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
        waitUntil("apk download", () -> UpdateService.getLastFile() != null);
        // The download url is the server's base plus apk/app.apk.
        assertEquals(server.base() + "apk/app.apk", UpdateService.getLastUrl());
    }

    @Test
    public void switchAccountClearsTheUserAndOpensLogin() {
        signIn("小李");
        MainMenuActivity menu = menu();
        settings(menu).findViewById(R.id.button_left).performClick();

        assertNull(App.getInstance().getUser());
        assertEquals(Status.LoginEntry.CHANGE_ACCOUNT, started(menu, LoginActivity.class).getSerializableExtra("entry"));
        // Besides clearing the user, the switch hides main_menu3.
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.main_menu3).getVisibility());
    }

    @Test
    public void backAsksAndOkEndsTheMainMenu() {
        signIn("小王");
        MainMenuActivity menu = menu();
        // Other keys (volume) are left to the default handling.
        assertFalse(menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Back is consumed and only opens the confirmation; the menu is not finishing yet.
        assertTrue(menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出么?", shadowOf(ask).getMessage().toString());
        assertFalse(menu.isFinishing());

        // OK goes on to System.exit: keep this JVM alive while the app asks for it.
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so System.exit ends in an exception instead of stopping the test JVM.
        // The empty checkPermission allows every other permission check.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // The exit may be reached during the click or in the work the looper runs afterward,
            // so both are inside the try.
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
        } finally {
            // The previous manager is restored even if no exception was thrown.
            System.setSecurityManager(before);
        }
        // The activity was finished before the exit was attempted.
        assertTrue(menu.isFinishing());
    }

    private static MediaPlayer[] effects() throws ReflectiveOperationException {
        // players is a private static array, so the reference returned is the live array
        // SoundPlayer uses.
        Field f = SoundPlayer.class.getDeclaredField("players");
        f.setAccessible(true);
        return (MediaPlayer[]) f.get(null);
    }

    /** The params of the last request the server received on the given path. */
    private JSONObject lastParams(String path) {
        // Later matches overwrite earlier ones, leaving the last request on that path.
        JSONObject found = null;
        for (GameServer.Request r : server.requests()) {
            if (r.path.equals(path)) found = r.params;
        }
        assertNotNull("no " + path, found);
        return found;
    }
}

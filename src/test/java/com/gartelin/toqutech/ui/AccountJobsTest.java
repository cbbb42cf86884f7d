package com.gartelin.toqutech.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.data.Status;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.tools.FileOperate;
import com.gartelin.toqutech.tools.SoundPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.shenfan.updateapp.UpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends GameTestSupport {

    private Intent next(android.app.Activity from, Class<?> expected) {
        final Intent[] next = new Intent[1];
        waitUntil(expected.getSimpleName() + " to be started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void loginRegistersAndRoutesByEntry() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals(Status.LoginEntry.DEFAULT, next(menu, LoginActivity.class).getSerializableExtra("entry"));
        menu.findViewById(R.id.model1).performClick();
        LoginActivity login = follow(menu, LoginActivity.class);
        login.findViewById(R.id.login_wechat).performClick();
        Intent route = next(login, SongTypeListActivity.class);
        assertEquals(1, route.getIntExtra("model", 0));
        assertTrue(login.isFinishing());
        System.err.println("REQ " + server.requests());
        System.err.println("USER " + App.getInstance().getUser().getNickname() + " " + App.getInstance().getUser().getId());
    }

    @Test
    public void userInfo() {
        Users user = signIn("小明");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.userinfo).performClick();
        UserInfoActivity info = follow(menu, UserInfoActivity.class);
        waitUntil("detail", () -> server.requests().stream().anyMatch(r -> r.path.equals("user/detail") && r.params.optString("user_id").equals(user.getId())));
        settle();
        System.err.println("INFO " + ((TextView) info.findViewById(R.id.user_nickname)).getText() + " " + ((TextView) info.findViewById(R.id.user_id)).getText() + " " + ((TextView) info.findViewById(R.id.user_gold)).getText());
    }

    @Test
    public void settings() {
        signIn("小明");
        server.versionCode = 5;
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        settle();
        Dialog up = ShadowDialog.getLatestDialog();
        System.err.println("STARTUP DIALOG " + up);
        menu.findViewById(R.id.setting).performClick();
        Dialog setting = ShadowDialog.getLatestDialog();
        System.err.println("SETTING " + setting + " tone " + FileOperate.isToneEnabled(menu));
        setting.findViewById(R.id.sound_switch).performClick();
        System.err.println("tone after " + FileOperate.isToneEnabled(menu));
        setting.findViewById(R.id.button_check).performClick();
        settle();
        Dialog upd = ShadowDialog.getLatestDialog();
        System.err.println("UPD " + upd + " " + upd.getClass());
        setting.findViewById(R.id.button_faq).performClick();
        setting.findViewById(R.id.button_right).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        System.err.println("ABOUT " + ((TextView) about.findViewById(R.id.version_name)).getText());
        menu.findViewById(R.id.setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_left).performClick();
        System.err.println("after switch " + App.getInstance().getUser());
        System.err.println("LOGIN " + next(menu, LoginActivity.class).getSerializableExtra("entry"));
    }

    @Test
    public void exit() {
        signIn("小明");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        System.err.println("EXIT " + ShadowDialog.getLatestDialog());
    }
}

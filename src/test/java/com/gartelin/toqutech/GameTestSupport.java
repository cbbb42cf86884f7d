package com.gartelin.toqutech;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gartelin.toqutech.bus.RxBus;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.server.GameServer;
import com.google.gson.Gson;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the game server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        // Robolectric keeps static state between tests: ButterKnife's shared click guard and the bus singleton
        // (with the subscriptions of earlier tests' activities) start fresh for each test.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(RxBus.class, "instance", null);
        server = new GameServer();
        GameServer.pointAppAt(server.start());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Stores a user the server knows, as a finished sign-in does. */
    protected Users signIn(String nickname) {
        Users user = new Gson().fromJson(server.register(nickname), Users.class);
        FileUserStore.getInstance().saveUser(user);
        return user;
    }

    /** Lets the main looper and the network threads run until the condition holds. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets the app work for a while (network answers, posted callbacks). */
    protected void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the activity the given one starts, and starts it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        final Intent[] next = new Intent[1];
        waitUntil(expected.getSimpleName() + " to be started", () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        assertTrue("started " + next[0].getComponent(), next[0].getComponent().getClassName().equals(expected.getName()));
        return (T) Robolectric.buildActivity(expected, next[0]).setup().get();
    }
}

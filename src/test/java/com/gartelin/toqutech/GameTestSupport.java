/*
 * Base for tests that run the app against a GameServer on loopback. Before each test it clears
 * static state, starts the server, points the app at it and records every activity created. After
 * each test it stops image loads and network calls, drains the main looper, destroys the recorded
 * activities and shuts the server down. In between, subclasses drive the app with settle,
 * waitForAnswers, waitUntil and follow, which all idle the main looper so that posted callbacks
 * run.
 */
package com.gartelin.toqutech;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.gartelin.toqutech.bus.RxBus;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.http.OkHttpClientHolder;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.server.GameServer;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import butterknife.internal.DebouncingOnClickListener;
import cn.beecloud.BCPay;
import cn.beecloud.BCQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the game server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
    protected GameServer server;
    /** The activities this test created and has not destroyed. */
    private final Set<Activity> alive = new LinkedHashSet<>();

    @Before
    public void startServer() throws Exception {
        // Robolectric keeps static state between tests: ButterKnife's shared click guard, the bus singleton
        // (with the subscriptions of earlier tests' activities) and a payment result an earlier test set and did
        // not use start fresh for each test, so every payment stays unpaid unless the test itself says otherwise.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(RxBus.class, "instance", null);
        ReflectionHelpers.setStaticField(BCPay.class, "nextResult", null);
        ReflectionHelpers.setStaticField(BCQuery.class, "nextResult", null);
        server = new GameServer();
        // The app is pointed at the server only after it is running, using what start returns.
        GameServer.pointAppAt(server.start());
        // Tracks creation and destruction so stopServer can end every activity still alive,
        // whichever code built it.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { alive.add(a); }
            @Override public void onActivityDestroyed(Activity a) { alive.remove(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
        });
    }

    /**
     * Robolectric keeps a test's activities alive after it ends, and their timers would run on in the next test and
     * send to its server (a challenge left unplayed records itself 60 s later). Each test's work ends with it: the
     * calls still running are cancelled and the image loads stopped (a load that ends later counts as cancelled),
     * the main looper runs out what they posted, then the activities end.
     */
    @After
    public void stopServer() throws Exception {
        // The executors are read before stop, so the ones awaited below are those that ran this
        // test's loads.
        Object engine = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
        ExecutorService[] loads = {ReflectionHelpers.getField(engine, "taskExecutor"),
                ReflectionHelpers.getField(engine, "taskExecutorForCachedImages")};
        ImageLoader.getInstance().stop();
        // The dispatcher counted here and in waitForAnswers comes from OkHttpClientHolder's
        // builder; these waits only cover calls that go through that dispatcher.
        Dispatcher calls = OkHttpClientHolder.getClientBuilder().build().dispatcher();
        calls.cancelAll();
        for (ExecutorService load : loads) {
            // Up to 30 s per executor; the result is ignored, so a load that does not end in time
            // does not fail the test.
            load.awaitTermination(30, TimeUnit.SECONDS);
        }
        // Repeated because idling the looper can run callbacks that send new calls. The loop ends
        // only when a pass leaves nothing queued or running, and each pass waits at most 30 s for
        // calls to drain.
        do {
            calls.cancelAll();
            for (long end = System.currentTimeMillis() + 30000;
                    calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
        Instrumentation instrumentation = new Instrumentation();
        // Copied first, because each destroy fires onActivityDestroyed, which removes from alive.
        for (Activity a : new ArrayList<>(alive)) {
            instrumentation.callActivityOnDestroy(a);
        }
        // The server goes last, once nothing is left that could still call it.
        server.shutdown();
    }

    /** Stores a user the server knows, as a finished sign-in does. */
    protected Users signIn(String nickname) {
        // The server's register answer is JSON, parsed straight into Users.
        Users user = new Gson().fromJson(server.register(nickname), Users.class);
        FileUserStore.getInstance().saveUser(user);
        return user;
    }

    /**
     * Lets the main looper and the network threads run until the condition holds. The limit is
     * generous: a loaded machine runs the looper's work slowly.
     */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after each idle so the condition sees what the callbacks just did; between
            // polls the network threads get 10 ms.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Checks once more at the deadline, so a condition met right at the end still passes;
        // otherwise the test fails with the given description.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Waits until every call the app sent through Api has been answered and its callback has run on
     * the main looper (Retrofit posts the callback before the call counts as finished).
     */
    protected void waitForAnswers() {
        Dispatcher calls = OkHttpClientHolder.getClientBuilder().build().dispatcher();
        waitUntil("the answers", () -> {
            // Running or queued calls count as unanswered. Once both counts are zero, the looper
            // is idled so the callbacks run, then the counts are checked again in case those
            // callbacks sent new calls.
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
    }

    /**
     * Lets the app work for a while (posted callbacks, work on its own threads), then waits for the
     * answers to whatever it asked meanwhile, however slow the machine.
     */
    protected void settle() {
        // Pumps for a fixed 300 ms first, so work the app starts a little later can send its calls
        // before waitForAnswers counts them.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        waitForAnswers();
    }

    /** Waits for the activity the given one starts, and starts it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        final Intent[] next = new Intent[1];
        waitUntil(expected.getSimpleName() + " to be started", () -> {
            // getNextStartedActivity consumes the intent, so it is kept in next[0] once found.
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        // Fails when a different activity was started than the one expected.
        assertTrue("started " + next[0].getComponent(), next[0].getComponent().getClassName().equals(expected.getName()));
        return (T) Robolectric.buildActivity(expected, next[0]).setup().get();
    }
}

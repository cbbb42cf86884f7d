/*
 * Tests the event bus through BusSubscriber as the screens use it. It covers delivery by tag to
 * every subscriber on the main thread, posting from another thread while observers register and
 * unregister, and unsubscribeAll ending only one subscriber's deliveries. Each test uses its own
 * tags so that subscriptions left on the shared RxBus by other tests cannot interfere.
 */
package com.gartelin.toqutech.bus;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RxBus/BusSubscriber as the screens use them: each screen its own BusSubscriber on the one bus. */
@RunWith(RobolectricTestRunner.class)
public class BusTest {

    /**
     * Records each value and the thread that delivered it, so a test can check both the content
     * and the thread.
     */
    private static Action1<String> into(final List<String> got, final List<Thread> threads) {
        return new Action1<String>() {
            @Override
            public void call(String s) {
                got.add(s);
                threads.add(Thread.currentThread());
            }
        };
    }

    @Test
    public void aPostReachesEverySubscriberOfItsTagOnTheMainThread() throws Exception {
        List<String> a = new ArrayList<>(), b = new ArrayList<>(), other = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        BusSubscriber screenA = new BusSubscriber(), screenB = new BusSubscriber();
        screenA.subscribe("bus_test_deliver", into(a, threads));
        screenB.subscribe("bus_test_deliver", into(b, threads));
        screenB.subscribe("bus_test_other", into(other, threads));

        // Posted from a new thread by a third BusSubscriber, so delivery depends neither on who
        // posts nor on where.
        Thread poster = new Thread(() -> new BusSubscriber().post("bus_test_deliver", "refresh"));
        poster.start();
        poster.join();
        // The deliveries are checked only after the main looper runs, and the thread check below
        // confirms they ran on it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, a.size());
        assertEquals("refresh", a.get(0));
        assertEquals(1, b.size());
        // The post used a different tag, so this subscription gets nothing.
        assertEquals(0, other.size());
        for (Thread t : threads) {
            assertEquals(Looper.getMainLooper().getThread(), t);
        }
    }

    @Test
    public void aPostFromAnotherThreadWhileObserversComeAndGoGoesThrough() throws Exception {
        final RxBus bus = RxBus.getInstance();
        Observable<?>[] observers = new Observable<?>[8];
        // Eight observers on one tag, each replaced over and over below.
        for (int i = 0; i < observers.length; i++) observers[i] = bus.observe("bus_test_race");
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicReference<Throwable> failed = new AtomicReference<>();
        Thread poster = new Thread(() -> {
            try {
                while (!done.get()) bus.post("bus_test_race", "refresh");
            } catch (Throwable t) {
                // Any throwable from post is kept and fails the test at assertNull.
                failed.set(t);
            }
        });
        poster.start();
        // Up to 100000 swaps, stopping early once a post has failed; each swap unregisters one
        // observer and registers a new one while posts keep coming.
        for (int i = 0; i < 100000 && failed.get() == null; i++) {
            bus.unregister("bus_test_race", observers[i % observers.length]);
            observers[i % observers.length] = bus.observe("bus_test_race");
        }
        // Set only after the swaps, so the posting overlaps the whole loop.
        done.set(true);
        poster.join();
        assertNull(failed.get());
    }

    @Test
    public void unsubscribeAllEndsOnlyThatSubscribersDelivery() {
        List<String> a = new ArrayList<>(), b = new ArrayList<>(), c = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        BusSubscriber screenA = new BusSubscriber(), screenB = new BusSubscriber();
        screenA.subscribe("bus_test_unsub", into(a, threads));
        screenB.subscribe("bus_test_unsub", into(b, threads));
        // An empty subscription added to screenA shows that unsubscribeAll also ends subscriptions
        // added by hand.
        Subscription added = Subscriptions.empty();
        screenA.addSubscription(added);

        screenA.unsubscribeAll();
        assertTrue(added.isUnsubscribed());
        // Posted after screenA unsubscribed, so only b receives it.
        screenB.post("bus_test_unsub", "one");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.size());
        assertEquals(1, b.size());

        // with no subscriber left, a post reaches nobody; a new screen later subscribes afresh
        screenB.unsubscribeAll();
        // Reaches no one: b has unsubscribed and c does not exist yet, so b stays at 1 and c never
        // sees "two".
        screenB.post("bus_test_unsub", "two");
        BusSubscriber screenC = new BusSubscriber();
        screenC.subscribe("bus_test_unsub", into(c, threads));
        // c subscribed before this post, so it receives exactly "three".
        screenC.post("bus_test_unsub", "three");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, b.size());
        assertEquals(1, c.size());
        assertEquals("three", c.get(0));
    }
}

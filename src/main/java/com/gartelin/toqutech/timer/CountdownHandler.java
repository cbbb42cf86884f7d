package com.gartelin.toqutech.timer;

import android.os.Handler;
import android.os.Message;

import com.gartelin.toqutech.util.Logger;

/**
 * Counts down by posting messages to itself, so every callback runs on this handler's Looper
 * thread. The default is 60,000 ms (1 * 60 * 1000).
 */
public class CountdownHandler extends Handler {
    private long remainingMillis = 1 * 60 * 1000;
    private final static int MSG_START = 10001;
    private final static int MSG_END = 10002;
    private final static int MSG_TICK = 10003;
    private boolean running;
    // set once onFinish has been sent or the countdown reset, so a later resume() does nothing
    private boolean finished;
    private CountdownListener listener;

    public static interface CountdownListener {

        public void onStart();

        public void onTick(long remaining);

        public void onFinish();
    }

    public long getRemainingMillis() {
        return remainingMillis;
    }

    public void setRemainingMillis(long remainingMillis) {
        this.remainingMillis = remainingMillis;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_START:
                start();
                break;
            case MSG_END:
                running = false;
                finished = true;
                if (listener != null)
                    listener.onFinish();
                break;
            case MSG_TICK:
                tick();
                break;
        }
    }

    /**
     * Does nothing once time is used up. Pending ticks are removed first so repeated calls do not
     * run two tick chains.
     */
    public void start() {
        if (remainingMillis <= 0) {
            return;
        }
        if (listener != null)
            listener.onStart();
        running = true;
        finished = false;
        removeMessages(MSG_TICK);
        sendEmptyMessage(MSG_TICK);
    }

    public boolean isRunning() {
        return running;
    }

    public boolean hasRemaining() {
        return remainingMillis > 0;
    }

    /**
     * Zeroing the time makes a later start() a no-op until setRemainingMillis is called, and a
     * later resume() a no-op; onFinish is not sent.
     */
    public void reset() {
        remainingMillis = 0;
        running = false;
        finished = true;
        removeMessages(MSG_TICK);
    }

    public void pause() {
        running = false;
        removeMessages(MSG_TICK);
    }

    public void resume() {
        if (finished) {
            return;
        }
        running = true;
        removeMessages(MSG_TICK);
        // With 0 or less left (a pause came just before the finish), the tick sends onFinish.
        sendEmptyMessageDelayed(MSG_TICK, 0L);
    }

    // counts down in 100 ms steps until the time runs out
    private void tick() {
        // Each tick takes 100 ms off and reports it; onFinish comes one tick after the value
        // reaches zero or below. Times not divisible by 100 overshoot: 250 reports 150, 50, then
        // -50.
        if (remainingMillis > 0) {
            remainingMillis = remainingMillis - 100;
            if (listener != null)
                listener.onTick(remainingMillis);
            sendEmptyMessageDelayed(MSG_TICK, 100L);
        } else {
            Logger.logError("sendEmptyMessage", "end");
            sendEmptyMessage(MSG_END);
        }

    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

}

/*
 * Stand-in for Umeng's feedback FeedbackAgent. The feedback service and its screen cannot be had
 * on this machine (the served umeng analytics 6.0.1 jar holds no com.umeng.fb), so a request to
 * open the feedback screen opens nothing: it is counted and logged.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
    private static final String TAG = "FeedbackAgent";
    private static int requestCount;

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        requestCount++;
        Log.i(TAG, "feedback requested from " + context.getClass().getName()
                + " (" + requestCount + "); no feedback service here");
    }
}

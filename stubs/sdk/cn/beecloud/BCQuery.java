/*
 * Stand-in for BeeCloud's BCQuery (bill queries). No payment service can be had on this machine,
 * so a query ALWAYS answers "not found": a BCQueryBillResult with a non-zero resultCode and a
 * null bill, posted on the main looper. Only a test's own call to setNextResultForTests can make
 * the next answer another result; main code never calls it.
 */
package cn.beecloud;

import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCQueryBillResult;

public class BCQuery {
    private static final int RESULT_CODE_NOT_FOUND = 1;

    private static BCQuery instance;
    private static BCQueryBillResult nextResult;

    public static synchronized BCQuery getInstance() {
        if (instance == null) {
            instance = new BCQuery();
        }
        return instance;
    }

    /**
     * For tests only: the next bill query answers the given result instead of "not found".
     * The answer after it is "not found" again.
     */
    public static synchronized void setNextResultForTests(BCQueryBillResult result) {
        nextResult = result;
    }

    /**
     * The id is ignored here, whereas BeeCloud looks the bill up by it on its service.
     */
    public void queryBillByIDAsync(String id, final BCCallback callback) {
        final BCQueryBillResult result;
        synchronized (BCQuery.class) {
            result = nextResult != null ? nextResult : new BCQueryBillResult(RESULT_CODE_NOT_FOUND, null);
            nextResult = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(result);
            }
        });
    }
}

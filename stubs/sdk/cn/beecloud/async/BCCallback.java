/*
 * Stand-in for BeeCloud's BCCallback, which receives the answer of an asynchronous request.
 */
package cn.beecloud.async;

public interface BCCallback {

    void done(BCResult result);
}

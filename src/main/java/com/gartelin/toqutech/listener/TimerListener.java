package com.gartelin.toqutech.listener;

/**
 * Start, tick, pause and stop must all be implemented; none has a default.
 */
public interface TimerListener {
    /**
     * 时间开始
     */
    void onStart();

    /**
     * 时间窗口移动
     *
     * @param startTimeMillis 时间开始点
     * @param untilTimeMillis 总的窗口长度
     */
    void onTick(long startTimeMillis, long untilTimeMillis);

    /**
     * 由于某种原因暂停
     */
    void onPause();

    /**
     * 时间结束
     */
    void onStop();
}

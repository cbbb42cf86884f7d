/*
 * Generic single-method callback that delivers one result of type T.
 */
package com.gartelin.toqutech.listener;

/**
 * 这是数据层的回调
 */
public interface ResultListener<T> {
    void onResult(T result);
}

/*
 * Groups one component's event-bus subscriptions so they can all be ended at once. subscribe gets
 * a new observable from the shared RxBus, delivers its items to the action on the Android main
 * thread, and records both the Rx subscription and the observable-to-type pair. unsubscribeAll
 * undoes both records, and post forwards directly to the bus.
 */
package com.gartelin.toqutech.bus;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 总线订阅者.
 */
public class BusSubscriber {
    public RxBus bus = RxBus.getInstance();                 // 消息总线
    /** 记录所有的订阅关系 */
    private Map<Observable<?>, String> subscriptions = new HashMap<>();
    /** 订阅关系集合 */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();


    /**
     * 在这里面订阅的EventType将会被存储在{@link #subscriptions}
     */
    public <T> void subscribe(String eventType, Action1<T> action) {
        Observable<T> observable = bus.observe(eventType);
        // One entry per subscription, so subscribing twice to the same type keeps both.
        subscriptions.put(observable, eventType);
        // 主线程 订阅
        compositeSubscription.add(observable
                .observeOn(AndroidSchedulers.mainThread())//在主线程运行
                .subscribe(action, //自己定义的Action1
                        new Action1<Throwable>() {
                            // After an error the stack trace is printed and that Rx subscription
                            // ends, so later posts of the type no longer reach the action.
                            @Override
                            public void call(Throwable throwable) {
                                printError(throwable);
                            }

                            public void printError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }));

    }

    public void addSubscription(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    // 注销
    public void unsubscribeAll() {
        // Delivery stops first, then each recorded observable is removed from the bus. An
        // unsubscribed CompositeSubscription also unsubscribes anything added to it later.
        compositeSubscription.unsubscribe();
        for (Map.Entry<Observable<?>, String> subscription : subscriptions.entrySet()) {
            bus.unregister(subscription.getValue(), subscription.getKey());
        }
    }
    // 发送消息
    public void post(Object eventType, Object content) {
        bus.post(eventType, content);
    }
}

package com.gartelin.toqutech.bus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.c_2;
import rx.subjects.PublishSubject;

/**
 * 简单的基于RxJava的消息总线
 *
 */
public class RxBus {
  // An instance of the class itself
  private static RxBus instance;

  /**
   * Returns an instance of this class
   */
  public static synchronized RxBus getInstance() {
    if (instance == null) {
      instance = new RxBus();
    }
    return instance;
  }

  /**
   * Any object can be an event type; keys compare by equals and hashCode.
   */
  private ConcurrentHashMap<Object, List<rx.subjects.a_2>> subjectMap =
      new ConcurrentHashMap<>();
  private RxBus() {
  }

  /**
   * 监听消息总线 当有消息就会调用Action进行处理
   */
  public <T> c_2<T> observe(Object eventType) {
    //每个事件类型对应一个Subject列表
    List<rx.subjects.a_2> subjectList = subjectMap.get(eventType);
    if (subjectList == null) {
      subjectList = new ArrayList<rx.subjects.a_2>();
      subjectMap.put(eventType, subjectList);
    }
    // Each observe call adds a new subject, so every post reaches all observers registered for
    // that type.
    PublishSubject<T> subject = PublishSubject.h();
    subjectList.add(subject);
    return subject;
  }

  public RxBus unregister(Object eventType, c_2<?> oble) {
    // A null argument is a no-op; the singleton is returned for chaining.
    if (oble == null) {
      return getInstance();
    }
    List<rx.subjects.a_2> subjectList = subjectMap.get(eventType);
    if (subjectList != null) {
      // Only the given instance is removed; other observers of the same type keep receiving.
      subjectList.remove((rx.subjects.a_2) oble);
      if (isEmpty(subjectList)) {
        // Dropping an empty list lets a later observe start a fresh one.
        subjectMap.remove(eventType);
      }
    }
    return getInstance();
  }

  /**
   * 触发事件
   */
  public void post(Object evnetType, Object content) {
    List<rx.subjects.a_2> subjectList = subjectMap.get(evnetType);
    // Posting to a type nobody observes does nothing.
    if (!isEmpty(subjectList)) {
      for (rx.subjects.a_2 subject : subjectList) {
        subject.onNext(content);
      }
    }
  }

  /**
   * 判断一个集合是否为空
   */
  public static boolean isEmpty(Collection<rx.subjects.a_2> collection) {
    return collection == null || collection.isEmpty();
  }
}

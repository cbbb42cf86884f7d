package com.gartelin.toqutech.bus;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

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
   * Any object can be an event type; keys compare by equals and hashCode. observe and unregister
   * change a list and the map together under the bus's lock; a post from any thread walks a
   * copy-on-write list, so it sees each list whole.
   */
  private ConcurrentHashMap<Object, List<Subject>> subjectMap =
      new ConcurrentHashMap<>();
  private RxBus() {
  }

  /**
   * 监听消息总线 当有消息就会调用Action进行处理
   */
  public synchronized <T> Observable<T> observe(Object eventType) {
    //每个事件类型对应一个Subject列表
    List<Subject> subjectList = subjectMap.get(eventType);
    if (subjectList == null) {
      subjectList = new CopyOnWriteArrayList<Subject>();
      subjectMap.put(eventType, subjectList);
    }
    // Each observe call adds a new subject, so every post reaches all observers registered for
    // that type.
    PublishSubject<T> subject = PublishSubject.create();
    subjectList.add(subject);
    return subject;
  }

  public synchronized RxBus unregister(Object eventType, Observable<?> observable) {
    // A null argument is a no-op; the singleton is returned for chaining.
    if (observable == null) {
      return getInstance();
    }
    List<Subject> subjectList = subjectMap.get(eventType);
    if (subjectList != null) {
      // Only the given instance is removed; other observers of the same type keep receiving.
      subjectList.remove(observable);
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
  public void post(Object eventType, Object content) {
    List<Subject> subjectList = subjectMap.get(eventType);
    // Posting to a type nobody observes does nothing.
    if (!isEmpty(subjectList)) {
      for (Subject subject : subjectList) {
        subject.onNext(content);
      }
    }
  }

  /**
   * 判断一个集合是否为空
   */
  public static boolean isEmpty(Collection<Subject> collection) {
    return collection == null || collection.isEmpty();
  }
}

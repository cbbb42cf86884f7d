/*
 * Shows a short toast with the application context, from either literal text or a string resource
 * id.
 */
package com.gartelin.toqutech.util;

import android.widget.Toast;

import com.gartelin.toqutech.app.App;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class ToastUtil {
  public static void showToast(final String message) {
    // The observable emits the message once and completes. With no scheduler given, the toast is
    // built and shown on the calling thread, so callers need a thread that can show toasts.
    Observable.create(new Observable.OnSubscribe<String>() {

      @Override
      public void call(Subscriber<? super String> subscriber) {
        subscriber.onNext(message);
        subscriber.onCompleted();
      }
    }).throttleFirst(2L, TimeUnit.SECONDS)
        .subscribe(new Action1<String>() {
          @Override
          public void call(String s) {
            Toast.makeText(App.getAppContext(), s, Toast.LENGTH_SHORT).show();
          }
        });
  }

  public static void showToast(int resId) {
    // Resolves the resource through the application context, then uses the text overload.
    String message = App.getAppContext().getString(resId);
    showToast(message);
  }
}

/*
 * Stand-in for ShareSDK's Platform. No client of any platform (WeChat, Weibo) is on this
 * machine, so share() shares nothing and grants nothing: it ends in onError, posted on the main
 * looper.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        // Without a listener this stub does nothing at all, whereas ShareSDK still shares and just
        // reports to no one.
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, ACTION_SHARE,
                        new IllegalStateException("no " + name + " client on this machine"));
            }
        });
    }

    public static class ShareParams {
        private String title;
        private String text;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}

/*
 * Shows a three-item share sheet and sends a fixed title and text to WeChat, WeChat Moments or
 * Weibo through ShareSDK. This object is the platform action listener, so it receives the results.
 * Each result is packed into a Message with a code in arg1: 1 for success, 2 for error and 3 for
 * cancel. The message is then passed to UIHandler with this object as the callback, so it arrives
 * in handleMessage. A success raises a per-day share counter stored through FileOperate; errors
 * and cancels only show a toast.
 */
package com.gartelin.toqutech.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.actionsheet.ActionSheet;
import com.gartelin.toqutech.actionsheet.ActionSheetColumns;
import com.gartelin.toqutech.actionsheet.ActionSheetListener;
import com.gartelin.toqutech.model.ShareEntity;
import com.gartelin.toqutech.tools.FileOperate;
import com.gartelin.toqutech.ui.adapter.ShareAdapter;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享操作类
 */

public class ShareHelper implements Handler.Callback, PlatformActionListener {
  /**
   * The Activity given to the constructor. It is used for resources, toasts and the dialog.
   */
  private Context context;

  /**
   * 操作菜单
   **/
  private ActionSheet shareDialog;
  private int shareType;

  /**
   * ShareSDK is initialized here, before any menu is shown or platform is fetched.
   */
  public ShareHelper(Activity context) {
    this.context = context;
    ShareSDK.initSDK(this.context);
  }

  /**
   * 显示分享菜单
   */
  public void showShareMenu(int shareType) {
    ShareAdapter adapter = new ShareAdapter(context);
    this.shareType = shareType;

    // The order of this list must match the position cases in itemClickListener: 0 is WeChat, 1 is
    // Moments and 2 is Weibo.
    List<ShareEntity> list = new ArrayList<>();

    list.add(new ShareEntity("微信", R.drawable.logo_wechat));
    list.add(new ShareEntity("朋友圈", R.drawable.logo_wechatmoments));
    list.add(new ShareEntity("微博", R.drawable.logo_sinaweibo));
    adapter.setItems(list);


    // A new sheet is built on each call and replaces shareDialog. The click listener dismisses
    // whichever sheet was built last.
    shareDialog = new ActionSheet.ActionSheetBuilder(context)
        .setHeaderLayout(R.layout.header)
        .setColumns(new ActionSheetColumns(3))
        .setAdapter(adapter)
        .setListener(itemClickListener)
        .build();
    shareDialog.show();
  }

  /**
   * Created as a field initializer, so it exists before showShareMenu first uses it.
   */
  ActionSheetListener itemClickListener = new ActionSheetListener() {
    @Override
    public void onItemClick(ActionSheet actionSheet, Object item, View view, int position) {
      switch (position) {
        case 0:
          shareToWechat();
          break;
        case 1:
          shareToWechatMoments();
          break;
        case 2:
          shareToWeibo();
          break;
      }
      // Runs for every position, so even an unmatched position closes the sheet.
      shareDialog.dismiss();
    }
  };

  /**
   * 分享至微信
   */
  private void shareToWechat() {
    // The three share methods differ only in the platform name they pass.
    shareTo(Wechat.NAME, context.getString(R.string.share_title), context.getString(R.string.share_content), "");
  }

  /**
   * 分享至微信朋友圈
   */
  private void shareToWechatMoments() {
    shareTo(WechatMoments.NAME, context.getString(R.string.share_title), context.getString(R.string.share_content), "");
  }

  /**
   * 分享至微博
   */
  private void shareToWeibo() {
    shareTo(SinaWeibo.NAME, context.getString(R.string.share_title), context.getString(R.string.share_content), "");
  }

  /**
   * 分享
   *
   * @param platformName 分享平台
   * @param title        标题
   * @param text         分享文本
   */
  private void shareTo(String platformName, String title, String text, String imgUrl) {
    Platform platform = ShareSDK.getPlatform(platformName);
    Platform.ShareParams shareParams = new Platform.ShareParams();
    shareParams.setTitle(title);
    // The fixed store link is appended directly after the text, with no separator between them.
    shareParams.setText(text + "http://store.oppomobile.com/product/0010/496/852_1.html?from=1152_7");
    shareParams.setShareType(2);
    // Registering this object routes the result to onComplete, onError or onCancel.
    platform.setPlatformActionListener(this);
    // 执行图文分享
    platform.share(shareParams);
  }

  /**
   * Base result code. Error uses base + 1 = 2 and cancel uses base + 2 = 3, matching the literal
   * cases below.
   */
  private static final int MSG_ACTION_CCALLBACK = 1;

  @Override
  public boolean handleMessage(Message msg) {
    // Switches on arg1, which holds the result code, not on what.
    switch (msg.arg1) {
      case MSG_ACTION_CCALLBACK: //成功分享
        // The key is the yyyy-MM-dd date, so each calendar day keeps its own count. For example, a
        // count of 2 stored under today's key becomes 3 after one more success.
        String today = DateFormatUtil.formatDate(System.currentTimeMillis());
        int num = FileOperate.getMoldInt(context, today);
        FileOperate.putMoldInt(context, today, num + 1);
        break;
      case 2: {
        // 失败
        // 判断失败的平台，若为微信，则单独提示
        String resultTips;
        // On error msg.obj holds the throwable, so its simple class name picks the message. Both
        // WeChat exceptions show the same unavailable-client text.
        if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
          resultTips = context.getString(R.string.wechat_client_inavailable);
        } else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
          resultTips = context.getString(R.string.wechat_client_inavailable);
        } else {
          resultTips = context.getString(R.string.share_failed);
        }
        Toast.makeText(context, resultTips, Toast.LENGTH_SHORT).show();
      }
      break;
      case 3: {
        // 取消
        Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
      }
      break;
    }
    // Returns false for every code, including ones that were handled.
    return false;
  }

  @Override
  public void onCancel(Platform platform, int action) {
    // 分享取消
    handleResult(platform, action, MSG_ACTION_CCALLBACK + 2);
  }


  @Override
  public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
    // 分享成功
    handleResult(platform, action, MSG_ACTION_CCALLBACK);
  }

  @Override
  public void onError(Platform platform, int action, final Throwable throwable) {
    // 分享失败
    handleResult(platform, action, MSG_ACTION_CCALLBACK + 1, throwable);
  }

  private void handleResult(Platform platform, int action, int what) {
    handleResult(platform, action, what, null);
  }

  /**
   * msg.obj carries the throwable when one is given and otherwise the platform. arg2 carries the
   * action code.
   */
  private void handleResult(Platform platform, int action, int what, Throwable throwable) {
    Message msg = new Message();
    msg.arg1 = what;
    msg.arg2 = action;
    msg.obj = (throwable != null) ? throwable : platform;
    UIHandler.sendMessage(msg, this);
  }
}

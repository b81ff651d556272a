/*
 * Fetches the server message for a given position and, if there is one, shows it in a web dialog.
 * The optional callback is how callers continue afterwards: it is invoked when no message exists
 * or when the fetch fails, and otherwise handed to the dialog, so the caller's flow can carry on
 * in each case.
 */
package com.game.sdk.service.notice;

import android.app.Activity;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UMessage;
import com.game.sdk.ui.activities.dialog.NoticeWebDialog;

/**
 * 通知（如公告、充值弹窗）管理器
 */
public class NoticeManager {
  private static NoticeManager instance;

  public static NoticeManager getInstance() {
    if (instance == null) {
      instance = new NoticeManager();
    }

    return instance;
  }

  public void checkAndShowNotice(final Activity context, int posType) {
    checkAndShowNotice(context, posType, null);
  }

  public void checkAndShowNotice(final Activity context, int posType, final
  INoticeCallback noticeCallback) {
    UserApi.getMessage(posType, new IApiListener<UMessage>() {
      @Override
      public void onSuccess(final UMessage data) {
        Log.d("XSDK", "ug get notice success." + (data == null ? "" :
          data.toString()));

        // A null message means nothing to show, so the caller continues at once.
        if (data == null) {
          if (noticeCallback != null) {
            noticeCallback.onNoticeClosed();
          }
          return;
        }

        // runOnUiThread puts the dialog on the activity's UI thread whatever thread the fetch
        // answered on.
        context.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            NoticeWebDialog
              .showDialog(context, data.getTitle(), data.getContent(),
                noticeCallback);
          }
        });
      }

      @Override
      public void onFailed(int code, String msg) {
        Log.e("XSDK", "checkAndShowNotice failed. code:" + code + ";msg:" +
          msg);
        //拉取消息失败了，那么执行后续操作
        if (noticeCallback != null) {
          noticeCallback.onNoticeClosed();
        }
      }
    });
  }

  public interface INoticeCallback {
    void onNoticeClosed();
  }
}

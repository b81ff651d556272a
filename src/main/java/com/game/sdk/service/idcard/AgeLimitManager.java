/*
 * Decides whether a user under 18 may enter the game and make purchases, but only while the global
 * ID-card limit switch is on. checkAgeLimit must run first, because it stores the user and
 * Activity that every later method reads. It then queries the server for the remaining play time
 * and shows a rule dialog. If the user may enter, it starts a Timer that counts the remaining
 * seconds down locally. When that count reaches zero, the blocking limit tip appears, and its
 * button ends the process. checkAgeLimitBeforePay queries again and applies caps by age band
 * before reporting whether a payment may go ahead.
 */
package com.game.sdk.service.idcard;

import android.app.Activity;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserAgeLimitApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UAgeLimitInfo;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.UUser;
import com.game.sdk.ui.activities.dialog.RealNameTipDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 防沉迷管理类
 */
public class AgeLimitManager {

    private static AgeLimitManager instance;

    private AgeLimitManager(){}

    /**
     * Created on the first call and reused after that, so user, context, limitInfo and the timer
     * are shared by every caller.
     */
    public static AgeLimitManager getInstance() {
        if (instance == null) {
            instance = new AgeLimitManager();
        }
        return instance;
    }

    public interface IAgeLimitCheckListener {
        void onCheckResult(boolean canStartGame);
    }

    public interface ITipCloseListener {
        void onClose(boolean canEnterGame);
    }

    public interface IPayCheckListener {
        void onCheckResult(boolean canPay);
    }

    /**
     * 间隔 60s 检查一次
     */
    private static final int LOCAL_CHECK_INTERVAL_SECS = 60;

    private static final int STATE_STARTING = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_STOPPED = 2;
    private static final int STATE_LIMITED = 3;

    /**
     * checkAgeLimit cancels and nulls this first timer through stopLeftTimeClock, so only a timer
     * made by startLeftTimeClock ever runs a countdown.
     */
    private volatile Timer timer = new Timer();

    /**
     * Set only by checkAgeLimit, and read without null checks by the pay and timer paths, so
     * checkAgeLimit must have run with a user first.
     */
    private volatile UUser user;
    private Activity context;
    private volatile UAgeLimitInfo limitInfo;
    /**
     * Seconds left, rebuilt on each successful query and decremented on the Timer's own thread
     * while being read there, hence AtomicLong.
     */
    private AtomicLong leftLimitTime;

    /**
     * 防沉迷检查
     */
    public void checkAgeLimit(Activity context, UUser u, IAgeLimitCheckListener limitCheckListener) {
        // With any null argument it returns silently, and the listener is never called.
        if (context == null || u == null || limitCheckListener == null) {
            return;
        }

        // Stops the previous session's countdown before the user is replaced, so an old timer
        // cannot raise the limit tip for the new user.
        stopLeftTimeClock();
        user = u;
        this.context = context;

        if (!GlobalConfig.getInstance().isIDCardLimitOpen()) {
            Log.w("XSDK", "id card limit is not open. just ignore");
            limitCheckListener.onCheckResult(true);
            return;
        }

        // Adults skip both the server query and the countdown.
        if (user.getAge() >= 18) {
            Log.w("XSDK", "the user now is over 18. don't apply age limit");
            limitCheckListener.onCheckResult(true);
            return;
        }

        doCheckAgeLimit(limitCheckListener);
    }

    private void doCheckAgeLimit(final IAgeLimitCheckListener limitCheckListener) {
        UserAgeLimitApi.queryLimitInfo(user.getUid(), new IApiListener<UAgeLimitInfo>() {
            @Override
            public void onSuccess(UAgeLimitInfo data) {
                limitInfo = data;
                // For example, a server value of 3600 reaches zero after 60 ticks of 60 seconds.
                leftLimitTime = new AtomicLong(limitInfo.getLimitLeftTimeSecs());

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkOnlineLimitTip(new ITipCloseListener() {
                            @Override
                            public void onClose(boolean canEnterGame) {
                                if (canEnterGame) {
                                    limitCheckListener.onCheckResult(true);
                                    // The countdown starts only after the rule dialog is closed
                                    // with entry allowed, not when the query returns.
                                    startLeftTimeClock();
                                } else {
                                    limitCheckListener.onCheckResult(false);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("XSDK", "AgeLimitManager doStartGame failed. code:" + code + ";msg:" + msg);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 查询失败，一律禁止游戏
                        limitCheckListener.onCheckResult(false);

                        // The false canClose flag makes this dialog's button finish the Activity
                        // and exit the process.
                        showOnlineTip(ResourceUtils.getString(context, "R.string.ug_rn_tip_rule"), false, false, null);
                    }
                });
            }
        });
    }

    /**
     * 开始游戏前用到的提示逻辑检查
     * @return true表示可以进入游戏, false表示不可以
     */
    private boolean checkOnlineLimitTip(final ITipCloseListener closeListener) {
        // In the limited branch the listener gets false at once, without waiting for a click,
        // while the blocking dialog stays up.
        if (limitInfo.isLimitState()) {
            // 防沉迷限制状态
            Log.d("XSDK", "online rule. curr time is in age limit. can not game.");

            showOnlineTip(
                    ResourceUtils.getString(context, "R.string.ug_rn_tip_limit_after_realname"),
                    false,
                    false,
                    null
            );

            if (closeListener != null) {
                closeListener.onClose(false);
            }
            return false;
        } else {
            // 允许进入游戏，并告知防沉迷规则
            if (user.getAge() < 18) {
                showOnlineTip(
                        ResourceUtils.getString(context, "R.string.ug_rn_tip_rule"),
                        true,
                        true,
                        closeListener
                );
            } else {
                if (closeListener != null) {
                    closeListener.onClose(true);
                }
            }
        }

        // Both callers in this class act on closeListener and ignore this return value.
        return true;
    }

    /**
     * When the switch is on, this relies on user and context from an earlier checkAgeLimit.
     */
    public void checkAgeLimitBeforePay(final UOrder payOrder, final IPayCheckListener listener) {
        if (!GlobalConfig.getInstance().isIDCardLimitOpen()) {
            Log.w("XSDK", "id card limit is not open. just ignore");
            listener.onCheckResult(true);
            return;
        }

        if (user.getAge() >= 18) {
            Log.d("XSDK", "the user now is over 18. just ignore age limit");
            listener.onCheckResult(true);
            return;
        }

        // 这里查询是为了获取用户的防沉迷信息, 支付相关规则验证依赖于此数据
        UserAgeLimitApi.queryLimitInfo(user.getUid(), new IApiListener<UAgeLimitInfo>() {
            @Override
            public void onSuccess(final UAgeLimitInfo data) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkPayTip(data, payOrder, new IPayCheckListener() {
                            @Override
                            public void onCheckResult(boolean canPay) {
                                listener.onCheckResult(canPay);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 查询失败，支付暂不阻止
                        listener.onCheckResult(true);
                    }
                });
            }
        });
    }

    /**
     * Below 8 is always refused. Ages 8 to 15 allow a price of at most 5000 when the month's total
     * plus this price is at most 20000. Ages 16 to 17 allow 10000 and 40000. For example, at age
     * 12 with a month total of 18000, a price of 3000 gives 21000, so it is refused. Ages 18 and
     * over match no branch, and the listener is not called.
     */
    private void checkPayTip(UAgeLimitInfo info, UOrder payOrder, IPayCheckListener listener) {
        if (user.getAge() < 8) {
            Log.d("XSDK", "pay rule. age < 8 . can not pay.");
            showPayTip(ResourceUtils.getString(context, "R.string.ug_rn_tip_rule4"), false, null);
            listener.onCheckResult(false);
        } else if (user.getAge() < 16) {
            Log.d("XSDK", "pay rule. age < 16 . check pay.");
            if (payOrder.getPrice().intValue() <= 5000 && info.getMonthTotalPay() + payOrder.getPrice().intValue() <= 20000L) {
                // An allowed payment is reported only after the tip is clicked, while a refusal
                // reports false at once and its tip's click does nothing.
                showPayTip(ResourceUtils.getString(context, "R.string.ug_rn_tip_rule5"), true, new IPayCheckListener() {
                    @Override
                    public void onCheckResult(boolean canPay) {
                        listener.onCheckResult(canPay);
                    }
                });
            } else {
                showPayTip(ResourceUtils.getString(context, "R.string.ug_rn_tip_rule5_over"), false, null);
                listener.onCheckResult(false);
            }
        } else if (user.getAge() < 18) {
            Log.d("XSDK", "pay rule. age < 18 . check pay.");
            if (payOrder.getPrice().intValue() <= 10000 && info.getMonthTotalPay() + payOrder.getPrice().intValue() <= 40000L) {
                showPayTip(ResourceUtils.getString(context, "R.string.ug_rn_tip_rule6"), true, new IPayCheckListener() {
                    @Override
                    public void onCheckResult(boolean canPay) {
                        listener.onCheckResult(canPay);
                    }
                });
            } else {
                showPayTip(ResourceUtils.getString(context, "R.string.ug_rn_tip_rule6_over"), false, null);
                listener.onCheckResult(false);
            }
        }
    }

    /**
     * canClose also decides what the click does: false ends the Activity and exits the process,
     * and true passes canEnter to closeListener.
     */
    private void showOnlineTip(final String content, final boolean canClose, final boolean canEnter, final ITipCloseListener closeListener) {
        RealNameTipDialog.showDialog(context, content, canClose, new RealNameTipDialog.IRealNameTipClickListener() {
            @Override
            public void onClicked() {
                if (!canClose) {
                    context.finish();
                    System.exit(0);
                } else {
                    if (closeListener != null) {
                        closeListener.onClose(canEnter);
                    }
                }
            }
        });
    }

    /**
     * Pay tips are always closable, and the click forwards canPay only when a listener was given.
     */
    private void showPayTip(final String content, final boolean canPay, final IPayCheckListener listener) {
        RealNameTipDialog.showDialog(context, content, true, new RealNameTipDialog.IRealNameTipClickListener() {
            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onCheckResult(canPay);
                }
            }
        });
    }

    /**
     * 停止定时器
     */
    private void stopLeftTimeClock() {
        Log.d("XSDK", "begin stop local timer.");

        // The null check is needed because timer stays null after a stop until the next start.
        if (timer != null) {
            try {
                timer.cancel();
                timer.purge();
                timer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startLeftTimeClock() {
        stopLeftTimeClock();

        Log.d("XSDK", "begin start local timer to check online left time.");

        try {
            timer = new Timer();
            // The first tick fires after 60 seconds and then every 60 seconds on the Timer's
            // background thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateLeftTime();
                }
            }, LOCAL_CHECK_INTERVAL_SECS * 1000, LOCAL_CHECK_INTERVAL_SECS * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLeftTime() {
        // Each tick subtracts one interval, so 90 seconds becomes 30, then -30, and the limit is
        // applied on the second tick.
        leftLimitTime.addAndGet(-LOCAL_CHECK_INTERVAL_SECS);
        Log.d("XSDK", "update local time. curr left time to next hour:" + leftLimitTime.get());

        if (leftLimitTime.get() <= 0) {
            // Marking the cached info as limited forces checkOnlineLimitTip into its blocking
            // branch. The dialog work is posted to the UI thread because this runs on the timer
            // thread.
            limitInfo.setLimitState(true);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkOnlineLimitTip(new ITipCloseListener() {
                        @Override
                        public void onClose(boolean canEnterGame) {
                            if (!canEnterGame) {
                                // The limit state is always true here, so this gets false
                                // immediately and the countdown always stops at its first expiry.
                                stopLeftTimeClock();
                            }
                        }
                    });
                }
            });
        }
    }
}

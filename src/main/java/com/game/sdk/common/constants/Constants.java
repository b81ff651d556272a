/*
 * Groups the SDK's shared constants as static fields in nested holder classes: login kinds and
 * login entry points, when notices show, result and error codes, activity request codes, payment
 * provider keys and pay types, order check outcomes, and analytics event names. None of it holds
 * state or runs logic; callers compare against these values or send them as they are.
 */
package com.game.sdk.common.constants;

public class Constants {
    /**
     * 用于手机短信存储的键
     */
    public static final String SMS_GLOBAL_KEY = "phone_sms_code";

    public static final String TAG = "XSDK";

    /**
     * PayProvider is a static nested class, while the other holders are inner classes. Those inner
     * classes can declare static fields only because each field is a compile-time constant, so on
     * older Java a non-constant static added to them would not compile.
     */
    public static final class PayProvider {
        public static final String MIHUA = "mihua";
        public static final String DIRECT = "direct";
    }

    /**
     * The values are not contiguous: 5 and 7 are unused, so code that switches on login type must
     * not assume a dense range.
     */
    public class LoginType {
        /**
         * 无
         */
        public static final int None = 0;
        /**
         * 用户名登录
         */
        public static final int UserName = 1;
        /**
         * 手机登录
         */
        public static final int Phone = 2;
        /**
         * 无感登录
         */
        public static final int Silent = 3;
        /**
         * 微信登录
         */
        public static final int WeiXin = 4;
        /**
         * Tap登录
         */
        public static final int TapTap = 6;
        /**
         * QQ登录
         */
        public static final int QQ = 8;

    }

    /**
     * This is a separate scale from LoginType: phone login is 2 there, but the phone one-tap entry
     * is 1 here.
     */
    public class LoginEntryType {
        /**
         * 本机一键登录入口
         */
        public static final int Phone_OneLogin = 1;
        /**
         * 短信登录入口
         */
        public static final int Phone_SmsCode = 2;
        /**
         * 账号登录
         */
        public static final int User_Password = 3;
    }

    /**
     * 公告在某时机展示
     */
    public class NoticePosType {
        /* 初始化后 */
        public static final int AFTER_INIT = 1;
        /* 登录后 */
        public static final int AFTER_LOGIN = 2;
        /* 支付前 */
        public static final int BEFORE_PAY = 3;
    }


    /**
     * 0 means success, -1 failure and 1 cancel. UGErrorCode below uses 1 for failure and 2 for
     * cancel, so a raw 1 means cancel under one scheme and failure under the other.
     */
    public class StateCode {
        public static final int Success = 0;
        public static final int Failed = -1;
        public static final int Cancel = 1;
    }

    public class UGErrorCode {
        public static final int FAIL = 1;
        public static final int CANCEL = 2;
    }

    /**
     * The codes run in sequence from 8000 to 8003. A new code should avoid these values so each
     * result can still be matched to its request.
     */
    public class ActivityRequestCode {
        /**
         * 登录
         */
        public static final int REQ_LOGIN = 8000;
        /**
         * 注册
         */
        public static final int REQ_REGISTER = 8001;
        /**
         * 找回密码
         */
        public static final int REQ_RESET_PASSWORD = 8002;

        /**
         * 提交身份证
         */
        public static final int REQ_ID_CARD = 8003;

    }

    /**
     * There is one constant for each number, one to eight, in the list below.
     */
    public class PayType {
        // 1 支付宝 2 网银 3 微信 4 XCOIN 5 APPSTORE 6 web微信 7 web支付宝 8 扫码支付


        public static final int Alipay = 1;

        public static final int Union = 2;

        public static final int Weixin = 3;

        public static final int XCOIN = 4;

        public static final int AppStore = 5;

        public static final int WeixinH5 = 6;

        public static final int AlipayH5 = 7;

        public static final int QRCode = 8;


    }

    /**
     * The values start at 1 and none is 0, so an int left at its default of 0 matches no outcome.
     */
    public class OrderCheckResult {
        /**
         * 成功
         */
        public static final int SUCCESS = 1;
        /**
         * 失败
         */
        public static final int FAILED = 2;
        /**
         * 未知
         */
        public static final int UNKNOWN = 3;
        /**
         * 订单已存在
         */
        public static final int EXISTS = 4;
    }

    /**
     * Every value shares the ug_event_ prefix. INIT_END's value ends in _suc, not _end, so match
     * events on the value, not the field name.
     */
    public class AnalyticsEventName {
        /**
         * 初始化开始
         */
        public static final String INIT_BEGIN = "ug_event_init_begin";
        /**
         * 初始化结束
         */
        public static final String INIT_END = "ug_event_init_suc";

        /**
         * 登录开始
         */
        public static final String LOGIN_BEGIN = "ug_event_login_begin";
        /**
         * 登录成功
         */
        public static final String LOGIN_SUC = "ug_event_login_suc";
        /**
         * 注册成功
         */
        public static final String REGISTER_SUC = "ug_event_register_suc";
        /**
         * 支付开始
         */
        public static final String PAY_BEGIN = "ug_event_pay_begin";
        /**
         * 支付成功
         */
        public static final String PAY_SUC = "ug_event_pay_suc";
        /**
         * 完成任务
         */
        public static final String COMPLETE_TASK = "ug_event_complete_task";
        /**
         * 升级
         */
        public static final String LEVEL_UP = "ug_event_level_up";
        /**
         * 角色创建成功
         */
        public static final String CREATE_ROLE = "ug_event_create_role";
        /**
         * 进入游戏
         */
        public static final String ENTER_GAME = "ug_event_enter_game";
    }


}

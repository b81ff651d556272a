package com.game.sdk.plugin.analytics;

import com.game.sdk.data.UOrder;
import com.game.sdk.data.URoleData;
import com.game.sdk.data.UUser;
import com.game.sdk.plugin.IPlugin;

import java.util.Map;

/**
 * 此类提供标准的游戏统计的api。
 */
public interface IAnalytics extends IPlugin {
    /**
     * Kind name for analytics plugins. onRegister and onLogin are called when the attempt
     * finishes, with success false on failure, so implementations must handle both outcomes.
     * onPurchaseBegin is reported when payment starts and onPurchase when it completes.
     */
    String TYPE = "analytics";

    /**
     * SDK开始初始化
     */
    void onInitBegin();

    /**
     * SDK初始化成功
     */
    void onInitSuc();

    /**
     * 开始登录
     */
    void onLoginBegin();

    /**
     * 注册统计，将会在注册完成时被调用。
     *
     * @param regType 注册类型：
     *                其中1代表用户名注册。
     *                2代表手机号注册。
     *                3静默注册。
     * @param user    注册成功的用户数据。
     * @param success 注册是否成功，true成功。
     */
    void onRegister(int regType, UUser user, boolean success);

    /**
     * 登录统计，将会在登录完成时被调用。
     *
     * @param loginType 登录类型
     * @param user      登录成功的用户数据
     * @param success   登录是否成功，true成功。
     */
    void onLogin(int loginType, UUser user, boolean success);

    /**
     * SDK发起支付
     *
     * @param order 订单
     */
    void onPurchaseBegin(UOrder order);

    /**
     * 支付统计，将会在支付完成时被调用。
     *
     * @param order 订单。
     */
    void onPurchase(UOrder order);

    /**
     * 角色创建完成
     *
     * @param roleData 角色数据
     */
    void onCreateRole(URoleData roleData);

    /**
     * 进入游戏
     *
     * @param roleData 角色数据
     */
    void onEnterGame(URoleData roleData);

    /**
     * 角色等级提升时，调用该方法记录角色等级提升信息。
     *
     * @param roleData 角色数据
     */
    void onLevelUp(URoleData roleData);

    /**
     * 完成新手教程时调用。
     *
     * @param tutorialId 教程ID
     * @param tutorialName 教程名字
     */
    void onCompleteTutorial(int tutorialId, String tutorialName);

    /**
     * 自定义事件
     *
     * @param name   事件名称。
     * @param params 事件参数
     */
    void onCustomEvent(String name, Map<String, Object> params);
}

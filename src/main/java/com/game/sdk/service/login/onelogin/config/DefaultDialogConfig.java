/*
 * Dialog-style auth page. configAuthPage logs the SDK's control-click codes, removes any
 * registered custom views and XML layouts, and resolves the page orientation and screen size. It
 * then sets a single AuthUIConfig that places the logo, number, login button, switch link and
 * privacy text at fixed dp offsets inside a 320 by 345 dialog. Agreement links use the URLs from
 * GlobalConfig and open through the action com.game.sdk.protocol.WEB in this app's package.
 */
package com.game.sdk.service.login.onelogin.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.utils.ResourceUtils;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultDialogConfig extends BaseUIConfig {
    private final String TAG = "XSDK";

    public DefaultDialogConfig(Activity activity, boolean isLandscape, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        super(activity, isLandscape, phoneNumberAuthHelper);
    }

    /**
     * Called from AliYunOneLogin.startLogin on every login attempt, so the click listener and page
     * config are set again each time.
     */
    @Override
    public void configAuthPage() {


        /**
         * @brief SDK 内部控件点击事件回调接口
         *
         */
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                JSONObject jsonObj;
                // An empty or malformed payload becomes an empty JSONObject, so the optBoolean and
                // optString calls below return false and empty strings instead of throwing.
                try {
                    if (!TextUtils.isEmpty(jsonString)) {
                        jsonObj = new JSONObject(jsonString);
                    } else {
                        jsonObj = new JSONObject();
                    }
                } catch (JSONException e) {
                    jsonObj = new JSONObject();
                }
                // Codes not listed here are ignored, and every listed case only logs, so none of
                // these clicks changes login state in this class.
                switch (code) {
                    // 协议checkbox变化回调
                    case "700003":
                        Log.e(TAG, "checkbox状态变为" + jsonObj.optBoolean("isChecked"));
                        break;
                    // 点击协议回调
                    case "700004":
                        Log.e(TAG, "点击协议，name: " + jsonObj.optString("name") + ", url: " + jsonObj.optString("url"));
                        break;
                    // 点击返回按钮回调
                    case "700000":
                        Log.e(TAG, "点击了授权页默认返回按钮");
                        break;
                    // 点击切换其他登录方式按钮回调
                    case "700001":
                        Log.e(TAG, "点击了授权页默认切换其他登录方式");
                        break;
                    // 用户使用物理返回按钮回调
                    case "700011":
                        Log.e(TAG, "用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                        break;
                    // 用户使用左上角返回按钮回调
                    case "700010":
                        Log.e(TAG, "用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                        break;
                }

            }
        });
        // 移除布局资源，不需要注册自定义view
        mAuthHelper.removeAuthRegisterXmlConfig();

        // 动态控件，不需要注册自定义view
        mAuthHelper.removeAuthRegisterViewConfig();

        // 移除隐私协议布局, 不需要注册自定义view
        mAuthHelper.removePrivacyAuthRegisterViewConfig();

        // 移除隐私协议布局资源，不需要注册自定义view
        mAuthHelper.removePrivacyRegisterXmlConfig();


        // 自定义配置有变化时，需要先更新屏幕方向与宽高
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // Landscape games get a fixed landscape page; all others get sensor portrait.
        if (isLandscape) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        // Android 8.0 上跟随下层界面的屏幕方向
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        // Must run before the builder so the screen size matches the orientation passed to
        // setScreenOrientation below.
        updateScreenSize(orientation);

        // Sizes in dp. The login button is 320 - 40 = 280 wide, with 20 of margin on each side,
        // which fills the dialog width exactly.
        int dialogWidth = 320;
        int dialogHeight = 345;

        // Vertical offsets stack from the top of the dialog. The logo sits at 0 with height 100,
        // the number at 110, and the button at 150 with height 40, ending at 190. The switch link
        // follows at 205 and the privacy text at 245, all inside the 345 height. Resource names
        // such as R.drawable.ug_checkbox are strings resolved by ResourceUtils at runtime. The
        // privacy checkbox starts unchecked, and a tap on the mask does not close the page.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setStatusBarHidden(true)
                /**
                 * title bar
                 */
                .setNavHidden(true)
                .setNavReturnHidden(true)
                /**
                 * dialog相关
                 */
                .setDialogBottom(false)
                .setAuthPageActIn("ug_push_in_left", "ug_push_out_left")
                .setAuthPageActOut("ug_push_in_left", "ug_push_out_left")
                .setLoadingImgDrawable(ResourceUtils.getDrawable(this.mContext, "R.drawable.ug_progress_round"))
                .setHiddenLoading(true)
                .setSloganHidden(true)

                /**
                 * 导航条相关
                 */
                .setNavColor(Color.TRANSPARENT)
                .setWebNavColor(ResourceUtils.getColor(this.mContext, "R.color.ug_primary_text"))
                .setLogoOffsetY(0)
                .setLogoWidth(150)
                .setLogoHeight(100)
                .setLogoScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLogoImgDrawable(ResourceUtils.getDrawable(mContext, "R.drawable.ug_common_logo2"))
                /**
                 * 号码栏相关
                 **/
                .setNumFieldOffsetY(110)
                .setNumberSizeDp(22)
                /**
                 * 登录按钮相关
                 **/
                .setLogBtnText(ResourceUtils.getString(mContext, "R.string.ug_one_login_title"))
                .setLogBtnWidth(dialogWidth - 40)
                .setLogBtnMarginLeftAndRight(20)
                .setLogBtnHeight(40)
                .setLogBtnTextSizeDp(14)
                .setLogBtnBackgroundDrawable(ResourceUtils.getDrawable(mContext, "R.drawable.ug_corner_button"))
                .setLogBtnOffsetY(150)
                /**
                 * slogan 相关
                 */
                .setSloganHidden(true)


                // 其他登录按钮相关
                .setSwitchAccHidden(false)
                .setSwitchOffsetY(205)
                .setSwitchAccText(ResourceUtils.getString(mContext, "R.string.ug_one_login_goto_other"))
                .setSwitchAccTextSizeDp(14)

                /**
                 * 协议相关
                 */
                .setPrivacyOffsetY(245)
                .setPrivacyBefore(ResourceUtils.getString(mContext, "R.string.ug_protocol_tip_for_one_login"))
                .setAppPrivacyOne(ResourceUtils.getString(mContext, "R.string.ug_user_protocol_for_one_login"),
                        GlobalConfig.getInstance().getUserProtocolURL())
                .setAppPrivacyTwo(ResourceUtils.getString(mContext, "R.string.ug_privacy_for_one_login"),
                        GlobalConfig.getInstance().getPrivacyProtocolURL())
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#875FF6"))
                .setPrivacyConectTexts(new String[]{",", ResourceUtils.getString(mContext, "R.string.ug_protocol_and"), ""})
                .setPrivacyOperatorIndex(2)
                .setPrivacyState(false)
                .setUncheckedImgDrawable(ResourceUtils.getDrawable(mContext, "R.drawable.ug_checkbox"))
                .setCheckedImgDrawable(ResourceUtils.getDrawable(mContext, "R.drawable.ug_checkbox_on"))
                .setCheckBoxHeight(15)
                .setCheckBoxWidth(15)
                .setPrivacyMargin(20)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolAction("com.game.sdk.protocol.WEB")
                .setPackageName(mContext.getPackageName())
                .setDialogWidth(dialogWidth)
                .setDialogHeight(dialogHeight)
                .setTapAuthPageMaskClosePage(false)
                // 屏幕方向
                .setScreenOrientation(orientation)
                .create());
    }
}

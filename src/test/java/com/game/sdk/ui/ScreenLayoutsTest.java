/*
 * Inflates each SDK layout named in SCREENS from the packaged resources and checks that the ids
 * the screen code looks up are present and of the classes it casts them to. Each row is one flat
 * array: the layout name, then view ids, where an id may be followed by a Class that the view just
 * found must be an instance of. One loop walks every row, and two extra checks cover the layout
 * parameters that code sets. A failure names the layout and the id, as in
 * "ug_login_view:ug_login_ok".
 */
package com.game.sdk.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.webkit.WebView;

import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.widgets.ExtendEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every screen's layout inflates from the packaged resources with the views its code looks up, of
 * the classes the code casts them to.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutsTest {

    /**
     * Row format, for example {"ug_auto_reg_suc_view", "ug_username", "ug_password", "ug_close",
     * Button.class}: ug_username and ug_password must only exist, while ug_close must exist and be
     * a Button. A Class always checks the id just before it. A Class placed right after the layout
     * name is checked against null and fails. A Class placed after another Class checks the same
     * view again.
     */
    private static final Object[][] SCREENS = {
            {"ug_phone_login_view", "ug_login_title", "ug_phone_login_panel", "ug_user_login_panel", "ug_password_login",
                    "ug_login_ok", Button.class, "ug_login_socials", LinearLayout.class, "ug_other_login_types", RelativeLayout.class,
                    "ug_goto_register", "ug_login_forget_password", "ug_phone_num", ExtendEditText.class, "ug_login_username",
                    "ug_login_password", "ug_password_switch", "ug_password_switch_img", "ug_one_login", "ug_one_login_divider",
                    "ug_local_phone_login", "ug_sms_login", "ug_auto_register", "ug_wx_login", "ug_qq_login", "ug_tap_login",
                    "ug_user_register", "ug_login_back", LinearLayout.class, "ug_protocol_check", "ug_protocol_txt"},
            {"ug_login_view", "ug_login_username", ExtendEditText.class, "ug_login_password", "ug_login_ok", Button.class,
                    "ug_login_register", "ug_login_with_phone", LinearLayout.class, "ug_login_forget_password", "ug_password_switch", "ug_password_switch_img"},
            {"ug_quick_login_view", "ug_selected_account", "ug_last_time", "ug_quick_login_img", "btn_curr_account", LinearLayout.class, "ug_other_login", "ug_login_ok"},
            {"ug_sms_code_view", "ug_sms_code", ExtendEditText.class, "ug_sms_phone_txt", "ug_btn_back", LinearLayout.class, "ug_sms_phone_resend", "ug_sms_ok"},
            {"ug_phone_sms_login_view", "ug_login_back", LinearLayout.class, "ug_phone_num", "ug_phone_code", "ug_phone_send_sms", "ug_login_ok"},
            {"ug_register_user_view", "ug_register_username", "ug_register_password", "ug_back_login", LinearLayout.class, "ug_register_ok",
                    "ug_protocol_check", "ug_protocol_txt", "ug_password_switch", "ug_password_switch_img"},
            {"ug_bind_phone_view", "ug_phone_num", "ug_sms_code", "ug_btn_close", LinearLayout.class, "ug_sms_send", "ug_bind_ok"},
            {"ug_real_name_view", "ug_real_name", "ug_real_name_card", "ug_real_name_ok", "ug_btn_close", LinearLayout.class},
            {"ug_auto_reg_suc_view", "ug_username", "ug_password", "ug_close", Button.class},
            {"ug_find_pwd_select_view", "ug_find_by_phone", LinearLayout.class, "ug_find_by_other", LinearLayout.class, "ug_btn_close", LinearLayout.class},
            {"ug_find_pwd_phone_view", "ug_phone_num", "ug_btn_back", LinearLayout.class, "ug_phone_ok"},
            {"ug_find_pwd_reset_view", "ug_sms_code", "ug_new_password", "ug_reset_ok", "ug_btn_back", LinearLayout.class, "ug_password_switch", LinearLayout.class, "ug_password_switch_img"},
            {"ug_find_pwd_help_view", "ug_help_wx", "ug_help_phone", "ug_help_qq", "ug_btn_back", LinearLayout.class},
            {"ug_pay_view", "ug_btn_close", LinearLayout.class, "ug_pay_help", "ug_pay_price", "ug_pay_icon", "ug_pay_curr_method",
                    "ug_coin_desc_wrapper", LinearLayout.class, "ug_coin_desc", "ug_pay_ok", Button.class, "ug_pay_method_switch", LinearLayout.class},
            {"ug_pay_view_with_coin", "ug_pay_total_price", "ug_coin_left", "ug_coin_cost", "ug_coin_cost_switch", android.widget.Switch.class, "ug_pay_ok", LinearLayout.class},
            {"ug_pay_result_view", "ug_btn_close", LinearLayout.class, "ug_pay_help", "ug_pay_result_ok", "ug_pay_result_retry", LinearLayout.class},
            {"ug_pay_methods_dialog", "ug_pay_list"}, {"ug_pay_method_item", "ug_pay_method_name", "ug_pay_icon"},
            {"ug_user_list_dialog", "ug_btn_remove", Button.class, "ug_account_list"},
            {"ug_user_list_item", "ug_account_name", "ug_del_button", "ug_login_type_img", "ug_account_last_time"},
            {"ug_auto_login_view", "ug_auto_login_username", "ug_login_switch", LinearLayout.class},
            {"ug_layout_confirm_dialog", "ug_confirm_content", "ug_confirm_cancel", "ug_confirm_ok"},
            {"ug_layout_update_dialog", "ug_update_content", "ug_update_desc", "ug_update_cancel", "ug_update_ok"},
            {"ug_notice_dialog_view", "ug_btn_close", LinearLayout.class, "ug_notice_title", "ug_webview", WebView.class},
            {"ug_protocol_dialog_view", "ug_btn_close", LinearLayout.class, "ug_protocol_title", "ug_webview", WebView.class},
            {"ug_real_name_tip_layout", "ug_rn_ok", "ug_rn_tip_content"},
            {"ug_progress_dialog", "ug_loading_image", "ug_loading_msg"},
            {"ug_drawer_landscape_view", "ug_close_drawer", LinearLayout.class, "ug_webview_wrapper", LinearLayout.class},
            {"ug_drawer_portrait_view", "ug_close_drawer", LinearLayout.class, "ug_webview_wrapper", LinearLayout.class},
            {"ug_sdk_floating_icon_view", "ug_float_parent", RelativeLayout.class, "ug_sdk_floating_icon"},
            {"ug_mihua_h5_webview", "ug_mihua_web_client", WebView.class}, {"ug_qrcode_h5_webview", "ug_qrcode_web_client", WebView.class},
            {"ug_wx_h5_webview", "ug_wx_web_client", WebView.class}, {"ug_alipay_h5_webview", "ug_alipay_web_client", WebView.class},
            {"xg_protocol_dialog_layout", "xg_protocol_ok", Button.class, "xg_protocol_cancel", Button.class, "xg_protocol_desc"},
            {"xg_protocol_detail_view", "xg_protocol_detail_back", LinearLayout.class, "xg_protocol_detail_title", "xg_webview_wrapper", LinearLayout.class},
    };

    @Test
    public void everyScreenInflatesWithTheViewsItsCodeUses() {
        // One application context serves every inflation; rows share no state.
        Context ctx = RuntimeEnvironment.getApplication();
        for (Object[] screen : SCREENS) {
            // inflate with a null parent returns the layout's root itself and attaches nothing. An
            // unknown layout name makes getResourceID fail before any id is checked.
            View root = LayoutInflater.from(ctx).inflate(ResourceUtils.getResourceID(ctx, "R.layout." + screen[0]), null);
            // Holds the view found for the most recent id. Class entries read it, and the next id
            // replaces it.
            View last = null;
            for (int i = 1; i < screen.length; i++) {
                if (screen[i] instanceof Class) {
                    // isInstance also accepts subclasses, so a view of a class derived from
                    // ExtendEditText or LinearLayout passes. The message uses the id just before
                    // the Class, e.g. "ug_pay_view_with_coin:ug_coin_cost_switch" if that view is
                    // not a Switch.
                    assertTrue(screen[0] + ":" + screen[i - 1], ((Class<?>) screen[i]).isInstance(last));
                    continue;
                }
                // Searches by name under the inflated root; a missing id gives null, and the
                // assert below fails on it.
                last = ResourceUtils.getViewByParent(root, "R.id." + screen[i]);
                assertNotNull(screen[0] + ":" + screen[i], last);
            }
        }
        // the float icon's root and the social row's parent get RelativeLayout params in code
        assertTrue(LayoutInflater.from(ctx).inflate(ResourceUtils.getResourceID(ctx, "R.layout.ug_sdk_floating_icon_view"), null) instanceof RelativeLayout);
        // The phone login layout is inflated again because the loop keeps no roots. The check is
        // on the direct parent of ug_login_socials, not on any ancestor.
        View phone = LayoutInflater.from(ctx).inflate(ResourceUtils.getResourceID(ctx, "R.layout.ug_phone_login_view"), null);
        assertTrue(ResourceUtils.getViewByParent(phone, "R.id.ug_login_socials").getParent() instanceof RelativeLayout);
    }
}

/*
 * Runs XPlatform from a list of buttons. onCreate builds the buttons, forwards onCreate to
 * XPlatform, sets the logout listener, and only then calls init; login starts from init's success
 * callback. Every callback goes through print, which logs it and appends it to events, so a test
 * can read the order of callbacks. Each lifecycle, result and configuration callback of this
 * Activity is forwarded to the matching XPlatform method. On the way in the SDK hears after super;
 * on the way out it hears before super.
 */
package com.xxx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import com.game.sdk.XPlatform;
import com.game.sdk.data.UInitParams;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.URoleData;
import com.game.sdk.data.UUser;
import com.game.sdk.service.IInitListener;
import com.game.sdk.service.login.ILoginListener;
import com.game.sdk.service.pay.IPayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Example game: the game's part of the SDK. It initialises the SDK, logs in once init succeeds,
 * offers the rest of XPlatform on buttons, forwards its lifecycle and permission results, and
 * prints every callback it gets.
 */
public class MainActivity extends Activity {

    /** Every SDK callback this game got, in order. */
    public final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * One listener object serves every press of the pay button, so results from several orders all
     * arrive here. A failure prints only the error text, not the order.
     */
    private final IPayListener payListener = new IPayListener() {
        @Override
        public void onPaySuccess(UOrder order) {
            print("onPaySuccess:" + order.getProductID());
        }

        @Override
        public void onPayFailed(UOrder order, String err) {
            print("onPayFailed:" + err);
        }

        @Override
        public void onPayCanceled(UOrder order) {
            print("onPayCanceled");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // The login button calls the same method as the init callback, so pressing it before
        // onInitSuccess calls XPlatform.login before init has succeeded.
        addButton(buttons, "登录", this::login);
        addButton(buttons, "支付", () -> XPlatform.getInstance().pay(this, newOrder(), payListener));
        // The create-role, enter-game and level-up buttons send types 1, 2 and 3. newRole builds
        // the same role each time; only the type and createTime differ.
        addButton(buttons, "创建角色", () -> XPlatform.getInstance().submit(this, newRole(1)));
        addButton(buttons, "进入游戏", () -> XPlatform.getInstance().submit(this, newRole(2)));
        addButton(buttons, "角色升级", () -> XPlatform.getInstance().submit(this, newRole(3)));
        addButton(buttons, "显示悬浮球", () -> XPlatform.getInstance().showFloatView(this));
        addButton(buttons, "隐藏悬浮球", () -> XPlatform.getInstance().hideFloatView(this));
        addButton(buttons, "用户中心", () -> XPlatform.getInstance().showUserCenter(this));
        addButton(buttons, "登出", () -> XPlatform.getInstance().logout(this));
        // exit is called before finish, so the SDK sees the exit while this activity is still
        // alive.
        addButton(buttons, "退出", () -> {
            XPlatform.getInstance().exit(this);
            finish();
        });
        setContentView(buttons);

        // onCreate is forwarded and the logout listener is set before init, so a logout at any
        // time after this reaches print.
        XPlatform.getInstance().onCreate(this);
        XPlatform.getInstance().setLogoutListener(() -> print("onLogout"));
        UInitParams params = new UInitParams();
        params.setAppID("1001");
        params.setAppKey("test-app-key");
        params.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        // The success callback both prints and logs in. A failed init only prints, so no automatic
        // login follows it.
        XPlatform.getInstance().init(this, params, new IInitListener() {
            @Override
            public void onInitSuccess() {
                print("onInitSuccess");
                login();
            }

            @Override
            public void onInitFailed(int code, String msg) {
                print("onInitFailed:" + code + ":" + msg);
            }
        });
    }

    public void login() {
        XPlatform.getInstance().login(this, new ILoginListener() {
            @Override
            public void onLoginSuccess(UUser user) {
                print("onLoginSuccess:" + user.getUid() + ":" + user.getName());
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                print("onLoginFailed:" + code + ":" + msg);
            }
        });
    }

    private UOrder newOrder() {
        UOrder order = new UOrder();
        order.setPrice(600);
        // The ID comes from currentTimeMillis, so each press usually gets a new cpOrderID. Two
        // orders built in the same millisecond would share one.
        order.setCpOrderID("cp-" + System.currentTimeMillis());
        order.setProductID("diamond60");
        order.setProductName("60钻石");
        order.setProductDesc("60颗钻石");
        order.setCurrency("CNY");
        order.setServerID("s1");
        order.setServerName("一区");
        order.setRoleID("r1");
        order.setRoleName("勇者");
        order.setRoleLevel("10");
        return order;
    }

    private URoleData newRole(int type) {
        URoleData role = new URoleData();
        role.setType(type);
        role.setServerID("s1");
        role.setServerName("一区");
        role.setRoleID("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("10");
        // createTime is in seconds: the millisecond clock divided by 1000 with integer division.
        role.setCreateTime(System.currentTimeMillis() / 1000);
        return role;
    }

    private void addButton(LinearLayout parent, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        parent.addView(button);
    }

    /**
     * print writes to logcat and standard output, then appends to events. The CopyOnWriteArrayList
     * lets callbacks on any thread add entries while a reader iterates.
     */
    private void print(String event) {
        Log.i("GAME", event);
        System.out.println("GAME " + event);
        events.add(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        XPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the SDK before super, the reverse of start, resume and
        // restart.
        XPlatform.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        XPlatform.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        XPlatform.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XPlatform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission results are passed through unchanged: the same request code and the same
        // arrays.
        XPlatform.getInstance().onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XPlatform.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        // super always runs after the SDK call, so the activity handles back as usual whatever the
        // SDK did.
        XPlatform.getInstance().onBackPressed(this);
        super.onBackPressed();
    }
}

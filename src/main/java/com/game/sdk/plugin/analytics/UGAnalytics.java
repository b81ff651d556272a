/*
 * Sends each analytics event to every registered IAnalytics plugin. Each public onXxx method wraps
 * the matching IAnalytics call in an Event lambda and passes it to dispatch. dispatch calls the
 * plugins in the order addPlugin registered them. UGPlugins.initPlugins fills the list, so events
 * sent before that reach no plugin.
 */
package com.game.sdk.plugin.analytics;

import com.game.sdk.common.log.Log;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.URoleData;
import com.game.sdk.data.UUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 统计事件分发：把每个事件交给所有已加载的统计插件，单个插件的异常不影响其他插件
 */
public class UGAnalytics {

    private static UGAnalytics instance;

    /**
     * CopyOnWriteArrayList makes dispatch iterate over a snapshot. A plugin added during a
     * dispatch is not seen by that loop, and no ConcurrentModificationException occurs.
     */
    private final List<IAnalytics> plugins = new CopyOnWriteArrayList<>();

    /**
     * One event, already bound to its arguments; dispatch supplies each plugin in turn.
     */
    private interface Event {
        void send(IAnalytics plugin);
    }

    public static UGAnalytics getInstance() {
        if (instance == null) {
            instance = new UGAnalytics();
        }
        return instance;
    }

    public void addPlugin(IAnalytics plugin) {
        plugins.add(plugin);
    }

    private void dispatch(Event event) {
        for (IAnalytics plugin : plugins) {
            // The try is per plugin. If the second of three plugins throws, it is logged and the
            // third still gets the event. Only Exception is caught, so an Error still ends the
            // loop.
            try {
                event.send(plugin);
            } catch (Exception e) {
                Log.e("XSDK", "analytics plugin failed:" + plugin.getClass().getName(), e);
            }
        }
    }

    public void onInitBegin() {
        dispatch(IAnalytics::onInitBegin);
    }

    public void onInitSuc() {
        dispatch(IAnalytics::onInitSuc);
    }

    public void onLoginBegin() {
        dispatch(IAnalytics::onLoginBegin);
    }

    /**
     * The lambda captures the arguments and passes them unchanged to every plugin, so all plugins
     * get the same user object.
     */
    public void onRegister(int regType, UUser user, boolean success) {
        dispatch(p -> p.onRegister(regType, user, success));
    }

    public void onLogin(int loginType, UUser user, boolean success) {
        dispatch(p -> p.onLogin(loginType, user, success));
    }

    public void onPurchaseBegin(UOrder order) {
        dispatch(p -> p.onPurchaseBegin(order));
    }

    public void onPurchase(UOrder order) {
        dispatch(p -> p.onPurchase(order));
    }

    public void onCreateRole(URoleData roleData) {
        dispatch(p -> p.onCreateRole(roleData));
    }

    public void onEnterGame(URoleData roleData) {
        dispatch(p -> p.onEnterGame(roleData));
    }

    public void onLevelUp(URoleData roleData) {
        dispatch(p -> p.onLevelUp(roleData));
    }
}

/*
 * Keeps a list of IActivityListener objects for a hosted Activity and passes selected lifecycle
 * callbacks on to them. Each listener is added at most once, thanks to the contains check, and
 * listeners are called in the order they were registered. Only onActivityResult, onPause, onResume
 * and onDestroy are forwarded from here.
 */
package com.game.sdk.ui.base;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners that executes all the registered Activity lifecycle of the hosted Activity
 */
public class ActivityListeners {

    /**
     * Holds no duplicates because addListener checks contains first, so each listener gets each
     * forwarded callback exactly once.
     */
    private List<IActivityListener> listeners = new ArrayList<>();

    public void addListener(IActivityListener lifeCycle) {
        if (!listeners.contains(lifeCycle)) {
            listeners.add(lifeCycle);
        }
    }

    public void removeListener(IActivityListener lifeCycle) {
        if (listeners.contains(lifeCycle)) {
            listeners.remove(lifeCycle);
        }
    }

    /**
     * Forwards the Activity onActivityResult to every listener
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates the live list, so a listener must not add or remove listeners while being
        // called; the ArrayList iterator would throw ConcurrentModificationException.
        for (IActivityListener cycle : listeners) {
            cycle.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Forwards the Activity onPause to every listener
     */
    public void onPause() {
        for (IActivityListener cycle : listeners) {
            cycle.onPause();
        }
    }

    /**
     * Forwards the Activity onResume to every listener
     */
    public void onResume() {
        for (IActivityListener cycle : listeners) {
            cycle.onResume();
        }
    }

    /**
     * Forwards the Activity onDestroy to every listener
     */
    public void onDestroy() {
        for (IActivityListener cycle : listeners) {
            cycle.onDestroy();
        }
    }

    public int size() {
        return listeners.size();
    }
}

/*
 * Callback the game registers to learn that the SDK user has logged out.
 */
package com.game.sdk.service;

public interface ILogoutListener {
    void onLogout();
}

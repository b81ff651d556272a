/*
 * Saves one account through AccountStore, throws away the singleton by reflection, and then reads
 * the account back and removes it. Because each read follows a restart, the asserts pass only if
 * the saved and the removed state outlive the in-memory instance.
 */
package com.game.sdk.store;

import static org.junit.Assert.assertEquals;

import com.game.sdk.data.UUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    @Test
    public void rememberedAccountsSurviveARestartAndCanBeRemoved() throws Exception {
        UUser user = new UUser("100001", "player1", "player1", 0, 0, 0, 20, "token-1", "");
        user.setLoginType(1);
        AccountStore.getInstance().saveAccount(user);

        // Restarting before the read means the uid and token cannot come from the list held in
        // memory.
        restart();
        AccountStore.UserAccountItem last = AccountStore.getInstance().getLastAccount();
        assertEquals("100001", last.getUid());
        assertEquals("token-1", last.getToken());

        AccountStore.getInstance().removeAccount(last);
        restart();
        assertEquals(0, AccountStore.getInstance().getAccountSize());
    }

    /**
     * Nulls the private static field "instance" so the next getInstance builds a new store;
     * getDeclaredField throws NoSuchFieldException if that field is renamed.
     */
    private static void restart() throws Exception {
        Field f = AccountStore.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }
}

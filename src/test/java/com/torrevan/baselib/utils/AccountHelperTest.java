/*
 * Tests the saved-login history: one row per user id, newest first. initAccount returns the latest
 * row, and deletion is by user id.
 */
package com.torrevan.baselib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountHelperTest {

    @Test
    public void accountHistoryKeepsOneRowPerUserNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // History is emptied first so the counts below start from zero. With no rows, initAccount
        // returns null.
        for (DBHelper.SdkAccount account : AccountHelper.getDbAccountsList(context)) {
            AccountHelper.deleteAccountMsg(context, String.valueOf(account.userId));
        }
        assertNull(AccountHelper.initAccount(context));

        AccountHelper.updateAccount(context, "guest", 11L, "t-11", 8, false, 1000L);
        // The apostrophe in this name must be stored and read back intact.
        AccountHelper.updateAccount(context, "o'neil", 22L, "t-22", 1, true, 2000L);
        // The row with time 2000 is newer than the one with 1000, so initAccount returns user 22's
        // token.
        assertEquals("t-22", AccountHelper.initAccount(context).mUserToken);

        // a new login of user 11 replaces its row and makes it the latest
        AccountHelper.updateAccount(context, "13800000000", 11L, "t-11b", 1, true, 3000L);
        List<DBHelper.SdkAccount> accounts = AccountHelper.getDbAccountsList(context);
        assertEquals(2, accounts.size());
        assertEquals(11L, accounts.get(0).userId);
        // The replacing row takes the new name, token and agreement flag, not just the new time.
        assertEquals("13800000000", accounts.get(0).userName);
        assertTrue(accounts.get(0).isAgreementPrivacy);
        assertEquals("o'neil", accounts.get(1).userName);
        assertEquals("t-11b", AccountHelper.initAccount(context).mUserToken);

        // Deletion takes the user id as a string. Afterwards user 22 is again the latest and only
        // row.
        AccountHelper.deleteAccountMsg(context, "11");
        accounts = AccountHelper.getDbAccountsList(context);
        assertEquals(1, accounts.size());
        assertEquals(22L, accounts.get(0).userId);
        assertEquals("t-22", AccountHelper.initAccount(context).mUserToken);
    }
}

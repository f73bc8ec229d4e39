/*
 * Checks CommonUtil's account store and format rules under Robolectric. The first test saves four
 * accounts with different statuses and passwords and fixes their login times. It then traces which
 * accounts each list query returns, checks that a name-based save updates in place, and checks
 * that a delete only zeroes the status. The second test feeds the format checks boundary and
 * failing input and checks that each refusal returns false and shows its own toast.
 */
package com.sp.sdk;

import android.app.Activity;

import com.sp.sdk.entity.Account;
import com.sp.sdk.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.sp.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The account store's statuses and the format checks, which the login dialog, the account popup,
 * register, change password and the find screens all rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Copied from CommonUtil, because the refusals are compared by their exact toast text.
     */
    private static final String NAME_MSG = "用户名4-20位字母 数字 下划线";
    private static final String PASSWORD_MSG = "密码6-20位字母 数字 下划线";

    @Test
    public void accountStatusesDecideTheLists() {
        Activity game = SdkTestSupport.newGame();
        CommonUtil.saveLoginAccount(game, "platform1", "secret12");           // login / register
        CommonUtil.saveLoginAccount(game, "channel1", "secret34", 1001);      // this game's channel login
        CommonUtil.saveLoginAccount(game, "channel2", "secret56", 2002);      // another game's channel login
        CommonUtil.saveLoginAccount(game, "nopass1", "", 1001);               // channel login without password
        // Fixed times replace the save times so the order is known: channel1 300, channel2 200,
        // platform1 100, nopass1 50.
        setLoginTime("platform1", 100);
        setLoginTime("channel1", 300);
        setLoginTime("channel2", 200);
        setLoginTime("nopass1", 50);

        assertEquals(1, CommonUtil.getLoginAccount("platform1").getStatus());
        assertEquals(1001, CommonUtil.getLoginAccount("channel1").getStatus());
        assertNull(CommonUtil.getLoginAccount("nobody"));
        // The query sets no order, so the names are sorted before comparing.
        assertEquals(List.of("channel1", "nopass1"), sorted(names(CommonUtil.getGameAllAccount(1001))));
        // Only status 1 or 1001 with a password passes. nopass1 falls out on its empty password
        // and channel2 on status 2002, and channel1 (300) comes before platform1 (100).
        assertEquals(List.of("channel1", "platform1"), names(CommonUtil.getEffectiveAccount(1001)));
        assertEquals("channel1", CommonUtil.getLastEffectiveAccount().getUserName());

        // a save updates by name: new password and status, type kept
        Account typed = CommonUtil.getLoginAccount("platform1");
        typed.setType("1");
        CommonUtil.saveLoginAccount(typed);
        // This name-based save replaces the password, status and login time, but not the type set
        // just before.
        CommonUtil.saveLoginAccount(game, "platform1", "secret99");
        Account updated = CommonUtil.getLoginAccount("platform1");
        assertEquals("secret99", updated.getPassword());
        assertEquals("1", updated.getType());
        assertEquals(4, CommonUtil.getAllAccount().size());

        // delete: status 0, out of every effective list, still stored
        Account deleted = CommonUtil.deleteLoginAccount("channel1");
        assertEquals(0, deleted.getStatus());
        assertEquals(0, CommonUtil.getLoginAccount("channel1").getStatus());
        assertNull(CommonUtil.deleteLoginAccount("nobody"));
        assertFalse(names(CommonUtil.getAllEffectiveAccount()).contains("channel1"));
        assertEquals(4, CommonUtil.getAllAccount().size());
        // The save above set platform1's time to now. Putting it back to 100 makes channel2, at
        // 200, the newest account not removed, since channel1 now has status 0.
        setLoginTime("platform1", 100);
        assertEquals("channel2", CommonUtil.getLastEffectiveAccount().getUserName());
    }

    @Test
    public void formatChecksRefuseWithTheirMessage() {
        Activity game = SdkTestSupport.newGame();
        // Both values sit at the upper bound: the name is 4 + 16 = 20 characters and the password
        // is 20.
        assertTrue(CommonUtil.checkFormat(game, "A_b9" + "0123456789012345", "x1234567890123456789"));
        assertTrue(CommonUtil.checkModifyPasswordFormat(game, "user_1", "secret12", "secret12"));
        assertRefused(NAME_MSG, () -> CommonUtil.checkModifyPasswordFormat(game, "a-b-c", "secret12", "secret12"));
        assertRefused(PASSWORD_MSG, () -> CommonUtil.checkModifyPasswordFormat(game, "user_1", "12345", "12345"));
        assertRefused("两次输入的密码不一致", () -> CommonUtil.checkModifyPasswordFormat(game, "user_1", "secret12", "secret13"));

        // the phone find page takes longer names, the same characters
        String fifty = "u1234567890123456789012345678901234567890123456789";
        assertTrue(CommonUtil.isUserNameCorrect50(fifty));
        assertFalse(CommonUtil.isUserNameCorrect50(fifty + "0"));
    }

    private static void assertRefused(String message, Callable<Boolean> check) {
        // The toast is posted to the main looper, so the count is taken before the call and
        // awaited after it.
        int shown = ShadowToast.shownToastCount();
        try {
            assertFalse(check.call());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Saves the entity itself, because the name-based save would reset the login time to now.
     */
    private static void setLoginTime(String name, long time) {
        Account account = CommonUtil.getLoginAccount(name);
        account.setLoginTime(time);
        CommonUtil.saveLoginAccount(account);
    }

    private static List<String> sorted(List<String> names) {
        names.sort(null);
        return names;
    }

    private static List<String> names(List<Account> accounts) {
        List<String> names = new ArrayList<>();
        for (Account account : accounts) {
            names.add(account.getUserName());
        }
        return names;
    }
}

/*
 * Keeps the device's saved login accounts in a greenDAO table, and offers the input checks, toasts
 * and screen helpers the SDK's screens use. Every account query goes through one lazily opened
 * DaoSession, so the application object must exist before the first call. An account's status
 * carries its meaning. 0 marks a removed account, 1 a platform login, and another value the game
 * id of a channel login; the list queries filter on it. The format checks report a failure with a
 * toast posted to the main thread and then return false, so a caller only has to stop on false.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.sp.sdk.core.GameApplication;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.AccountDao;
import com.sp.sdk.entity.DaoMaster;
import com.sp.sdk.entity.DaoSession;

import java.util.List;

/**
 * The accounts kept on this device (greenDAO), the format checks, toasts and screen metrics.
 */
public class CommonUtil {
    private static final String DB_NAME = "sp_account.db";
    private static final String USER_NAME_MSG = "用户名4-20位字母 数字 下划线";
    private static final String PASSWORD_MSG = "密码6-20位字母 数字 下划线";
    /**
     * Created on first use and shared by all callers. The synchronized getter guards it.
     */
    private static DaoSession sDaoSession;

    /** One session over one database, opened with the application. */
    public static synchronized DaoSession getDaoSession() {
        if (sDaoSession == null) {
            // The database is opened through GameApplication's instance rather than a caller's
            // context, so the session is not tied to any single activity.
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(GameApplication.getInstance(), DB_NAME) {
            };
            sDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return sDaoSession;
    }

    private static AccountDao accountDao() {
        return getDaoSession().getAccountDao();
    }

    /** Saves a platform account (status 1). */
    public static void saveLoginAccount(Context context, String userName, String password) {
        saveLoginAccount(context, userName, password, 1);
    }

    /** Inserts or updates the account by name; its type is kept. */
    public static void saveLoginAccount(Context context, String userName, String password, int status) {
        // Looking the name up first keeps one row per user name. An existing row is changed in
        // place and keeps its id and type.
        Account account = getLoginAccount(userName);
        if (account == null) {
            // A null id lets greenDAO assign the key on insert. A new account starts with an empty
            // type and the current time as its login time.
            account = new Account(null, userName, password, status, "", System.currentTimeMillis());
        } else {
            account.setPassword(password);
            account.setStatus(status);
            account.setLoginTime(System.currentTimeMillis());
        }
        // insertOrReplace matches on the primary key, so a row loaded above is overwritten rather
        // than duplicated.
        accountDao().insertOrReplace(account);
    }

    public static void saveLoginAccount(Account account) {
        accountDao().insertOrReplace(account);
    }

    public static Account getLoginAccount(String userName) {
        // unique() gives null when no row has this name.
        return accountDao().queryBuilder().where(AccountDao.Properties.UserName.eq(userName)).unique();
    }

    /** The newest account not removed, or null. */
    public static Account getLastEffectiveAccount() {
        // Any non-zero status counts, whether a platform account or a channel account of any game.
        // The largest login time wins.
        return accountDao().queryBuilder().where(AccountDao.Properties.Status.notEq(0))
                .orderDesc(AccountDao.Properties.LoginTime).limit(1).unique();
    }

    public static List<Account> getAllAccount() {
        return accountDao().loadAll();
    }

    public static List<Account> getAllEffectiveAccount() {
        return accountDao().queryBuilder().where(AccountDao.Properties.Status.notEq(0)).list();
    }

    /** The accounts a channel login saved for this game. */
    public static List<Account> getGameAllAccount(int gameId) {
        // This matches the status exactly, so accounts saved without a password are included,
        // unlike getEffectiveAccount.
        return accountDao().queryBuilder().where(AccountDao.Properties.Status.eq(gameId)).list();
    }

    /** The accounts with a password that a platform login or this game's channel login saved, newest first. */
    public static List<Account> getEffectiveAccount(int gameId) {
        // With gameId 1001, a row passes if its status is 1 or 1001 and its password is not empty.
        // Status 2002 or an empty password drops it. The notEq(0) clause still keeps removed rows
        // out when gameId is 0.
        return accountDao().queryBuilder()
                .where(AccountDao.Properties.Status.notEq(0), AccountDao.Properties.Status.in(1, gameId),
                        AccountDao.Properties.Password.isNotNull(), AccountDao.Properties.Password.notEq(""))
                .orderDesc(AccountDao.Properties.LoginTime).list();
    }

    /** Removes the account from the lists (status 0) and returns it; null when there is none. */
    public static Account deleteLoginAccount(String userName) {
        Account account = getLoginAccount(userName);
        if (account != null) {
            // Status 0 only hides the row from the effective lists. The row and its password stay,
            // and getAllAccount still returns it.
            account.setStatus(0);
            accountDao().update(account);
        }
        return account;
    }

    private static boolean isUserNameCorrect(String userName) {
        // matches needs the whole string to fit: 4 to 20 letters, digits or underscores. For
        // example, "a-b-c" fails on the hyphen.
        return userName.matches("[A-Za-z0-9_]{4,20}");
    }

    public static boolean isUserNameCorrect50(String userName) {
        return userName.matches("[A-Za-z0-9_]{4,50}");
    }

    public static boolean isPasswordCorrect(String password) {
        return password.matches("[A-Za-z0-9_]{6,20}");
    }

    public static boolean checkFormat(Context context, String userName, String password) {
        // The name is checked first, so with both wrong only the name message appears, and each
        // call shows at most one toast.
        if (!isUserNameCorrect(userName)) {
            showMessage(context, USER_NAME_MSG);
            return false;
        }
        if (!isPasswordCorrect(password)) {
            showMessage(context, PASSWORD_MSG);
            return false;
        }
        return true;
    }

    public static boolean checkModifyPasswordFormat(Context context, String userName, String password, String password2) {
        if (!isUserNameCorrect(userName)) {
            showMessage(context, USER_NAME_MSG);
            return false;
        }
        return checkPasswordSameFormat(context, password, password2);
    }

    public static boolean checkPasswordSameFormat(Context context, String password, String password2) {
        if (!isPasswordCorrect(password)) {
            showMessage(context, PASSWORD_MSG);
            return false;
        }
        if (!password.equals(password2)) {
            showMessage(context, "两次输入的密码不一致");
            return false;
        }
        return true;
    }

    /** A short toast, posted to the UI thread (callers run on OkHttp's threads too). */
    public static void showMessage(final Context context, final String msg) {
        // The toast appears only after the main looper runs this post, and the method returns
        // before that happens.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static int getWidthMetrics(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getScreenMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getScreenMetrics(context).heightPixels;
    }

    /**
     * Reads the default display's metrics through the WindowManager, while getWidthMetrics and
     * getHeightMetrics read the resources' display metrics.
     */
    private static DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values. For example, 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5 px, where a plain cast of 4.5 gives 4.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The application's label. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}

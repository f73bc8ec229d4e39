/*
 * Single shared controller that sits between a game and two login and payment back ends: the
 * platform SDK reached through SPGameSDK, and a channel layer reached through SPChannelAPI and
 * SPMasterAPI. onCreate must run first. It reads plugin_config.properties into mConfigParams,
 * stores the activity and init callback, and starts initChannel, which every later call depends
 * on. The SDK_CHANNEL config value picks the route: zero sends login, pay, logout and exit
 * straight to SPGameSDK, while any other value dispatches on SPGameSDK.getLoginSys(). Login can
 * hop between the two routes when either side reports CHANGE_LOGIN. Results are rebuilt into the
 * game-facing LoginResponse and PayOrder types, often posted to the activity's UI thread.
 */
package com.sp.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sp.channel.SPChannelAPI;
import com.sp.channel.activity.PayErrorDialog;
import com.sp.channel.activity.SplashActivity;
import com.sp.channel.callback.ChExitListener;
import com.sp.channel.callback.ChInitCallback;
import com.sp.channel.callback.ChLoginCallback;
import com.sp.channel.callback.ChLogoutCallback;
import com.sp.channel.callback.ChPayCallback;
import com.sp.channel.entity.CPParams;
import com.sp.channel.entity.ConfigParams;
import com.sp.channel.entity.XGameData;
import com.sp.channel.entity.XLoginResponse;
import com.sp.channel.entity.XPayOrder;
import com.sp.channel.master.SPMasterAPI;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.SPInitCallback;
import com.sp.sdk.core.callback.SPLoginCallback;
import com.sp.sdk.core.callback.SPLogoutCallback;
import com.sp.sdk.core.callback.SPPayCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.service.GameData;
import com.sp.sdk.service.LoginResponse;
import com.sp.sdk.service.PayOrder;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.PermissionUtils;
import com.sp.sdk.utils.SDKManagerUtils;
import com.sp.sdk.view.FloatManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 控制层
 *
 */
public class SPGameController {

    private static final String TAG = "SPSDK";

    /**
     * Holder idiom: INSTANCE is built only when the holder class is first initialized, which the
     * JVM does once and thread-safely, so getInstance needs no locking.
     */
    private static class SPGameControllerHolder {
        private static final SPGameController INSTANCE = new SPGameController();
    }

    private SPGameController() {
    }

    /**
     * Every caller shares this one instance, so the activity, config and init callback stored by
     * init are global to the process.
     */
    public static SPGameController getInstance() {
        return SPGameControllerHolder.INSTANCE;
    }

    /**
     * 横版
     */
    public static final int ORIENTATION_HORIZONTAL = 2;

    /**
     * 竖版
     */
    public static final int ORIENTATION_VERTICAL = 1;

    /**
     * 当前activity
     */
    private Activity mGameActivity;
    /**
     * sdk配置文件参数
     */
    private ConfigParams mConfigParams;
    /**
     * 当前横竖屏方向
     */
    private int mScreenOrientation = 0;

    /**
     * SDK初始化回调
     */
    private SPInitCallback mSPInitCallback;

    /**
     * @deprecated
     */
    @Deprecated
    public void init(Activity activity, int screenOrientation, SPInitCallback callback) {
        // These fields must be set before initChannel runs, because initChannel and the later
        // permission-result path both read mGameActivity, mSPInitCallback and mScreenOrientation
        // instead of taking parameters.
        mGameActivity = activity;
        mSPInitCallback = callback;
        mScreenOrientation = screenOrientation;

        // Keys read later from this config are SDK_SPLASH, SDK_CHANNEL, game_id, game_name,
        // game_alias, sp_channel and CP_NAME; init is the only place mConfigParams is assigned, so
        // login, pay, logout, setGameData and exit all need init to have run.
        Map<String, String> config = SDKManagerUtils.getAssetPropConfig(activity, "plugin_config.properties");
        mConfigParams = new ConfigParams(config);
        Log.i(TAG, "start sp init...");
        int sdkSplash = mConfigParams.getInt("SDK_SPLASH");
        // isRunSplash lives on the singleton, so the splash is launched at most once per process
        // even if onCreate runs again, for example after the activity is recreated.
        if (!isRunSplash && sdkSplash != 0) {
            isRunSplash = true;
            Intent intent = new Intent();
            intent.setClass(mGameActivity, SplashActivity.class);
            intent.putExtra("splashImgName", "sp_splash_img");
            intent.putExtra("orientation", screenOrientation);
            // startActivity only queues the splash screen; control returns at once and channel
            // initialization starts in parallel rather than after the splash closes.
            mGameActivity.startActivity(intent);
        }
        initChannel();
    }

    /**
     * May run more than once: if a permission is missing it requests it and returns, and
     * onRequestPermissionsResult calls back in here after a grant, so the permission checks run
     * again before any SDK init.
     */
    private void initChannel() {
        Log.i(TAG, "start sp initChannel...");
        // Request code 107 must match the case in onRequestPermissionsResult that re-enters this
        // method; a denied phone-state request stops initialization entirely.
        if (!PermissionUtils.checkPermissionAndRequest(mGameActivity, Manifest.permission.READ_PHONE_STATE, 107)) {
            return;
        }
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // On JELLY_BEAN and later both write and read storage are requested together under code
        // 102; older systems ask for write only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            PERMISSIONS_STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        if (!PermissionUtils.checkMorePermissionAndRequest(mGameActivity, PERMISSIONS_STORAGE, 102)) {
            return;
        }

        // Only these four keys are copied into the plain map handed to SPGameSDK, while the master
        // and channel layers receive the whole ConfigParams object.
        String game_id = mConfigParams.getString("game_id");
        String game_name = mConfigParams.getString("game_name");
        String game_alias = mConfigParams.getString("game_alias");
        String sp_channel = mConfigParams.getString("sp_channel");
        Map<String, String> configs = new HashMap<>();
        configs.put("game_id", game_id);
        configs.put("game_name", game_name);
        configs.put("game_alias", game_alias);
        configs.put("sp_channel", sp_channel);
        // Order matters here: the platform SDK is initialized first, then the master layer is
        // activated, then the channel init runs, and only the channel init result reaches the
        // game's init callback.
        SPGameSDK.defaultSDK().init(mGameActivity, configs, mScreenOrientation, true);
        SPMasterAPI.getInstance().active(mGameActivity, mScreenOrientation, mConfigParams);
        SPChannelAPI.getInstance().init(mGameActivity, mConfigParams, new ChInitCallback() {
            @Override
            public void onResult(final int code, final String msg) {
                if (mSPInitCallback != null) {
                    // The channel may answer on any thread, so the result is posted to the
                    // activity's UI thread before reaching the game.
                    mGameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSPInitCallback.onResult(code, msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Results always arrive through callBack, never as a return value; a null callBack is allowed
     * and simply gets no result.
     */
    public void login(final SPLoginCallback callBack) {
        Log.i(TAG, "start sp doLogin...");
        // A null game-params object means SPGameSDK init did not finish (for example, a permission
        // was denied), so login fails at once with a restart message and neither back end is
        // contacted.
        if (SPGameSDK.defaultSDK().getGameParams() == null) {
            if (callBack != null) {
                LoginResponse loginResponse = new LoginResponse();
                loginResponse.setMsg("SDK未能正常初始化,请重启游戏");
                loginResponse.setStatus(SPSDKStatusCode.FAIL);
                callBack.onResult(loginResponse);
            }
            return;
        }
        if (mConfigParams.getInt("SDK_CHANNEL") != 0) {
            // Every stored account's name and password is handed to the master layer as a map
            // before channel login; if two accounts share a user name, the later one in the list
            // wins.
            List<Account> allEffectiveAccount = CommonUtil.getAllAccount();
            Map<String, String> user = new HashMap<>();
            for (Account account : allEffectiveAccount) {
                user.put(account.getUserName(), account.getPassword());
            }
            SPMasterAPI.getInstance().setUserMap(user);
            // Built up front so both the case 0 and default branches of the switch below share one
            // handler.
            ChLoginCallback chLoginCallback = new ChLoginCallback() {
                @Override
                public void onResult(final XLoginResponse response) {
                    // The user name is recorded on the SDK before the null-callback check, so it
                    // is kept even when the game passed no callback.
                    SPGameSDK.defaultSDK().setUsername(response.getUsername());
                    if (callBack != null) {
                        mGameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // CHANGE_LOGIN from the channel switches to platform login:
                                // loginSys() is called on the SDK, this game's stored accounts are
                                // saved again with any empty password filled in, and ppLogin takes
                                // over, so the game gets no result from this branch.
                                if (response.getStatus() == SPSDKStatusCode.CHANGE_LOGIN) {
                                    SPGameSDK.defaultSDK().loginSys();
                                    List<Account> allAccount = CommonUtil.getGameAllAccount(mConfigParams.getInt("game_id"));
                                    for (Account account : allAccount) {
                                        if (TextUtils.isEmpty(account.getPassword())) {
                                            account.setPassword("12345678");
                                        }
                                    }
                                    // Written in one transaction, replacing rows that already
                                    // exist, so repeated switches do not duplicate accounts.
                                    CommonUtil.getDaoSession().getAccountDao().insertOrReplaceInTx(allAccount);
                                    ppLogin(callBack);
                                } else {
                                    LoginResponse loginResponse = new LoginResponse();
                                    loginResponse.setUsername(response.getUsername());
                                    loginResponse.setSession_id(response.getSession_id());
                                    loginResponse.setToken(response.getToken());
                                    loginResponse.setMoney(response.getMoney());
                                    loginResponse.setTimestamp(response.getTimestamp());
                                    loginResponse.setMsg(response.getMsg());
                                    loginResponse.setStatus(response.getStatus());
                                    callBack.onResult(loginResponse);
                                }
                                // Runs after the game has been told; a successful channel login is
                                // also saved locally, keeping any password already stored for that
                                // user or an empty one for a new user.
                                if (response.getStatus() == SPSDKStatusCode.SUCCESS) {
                                    Account loginAccount = CommonUtil.getLoginAccount(response.getUsername());
                                    if (loginAccount == null) {
                                        CommonUtil.saveLoginAccount(mGameActivity, response.getUsername(), "", mConfigParams.getInt("game_id"));
                                    } else {
                                        CommonUtil.saveLoginAccount(mGameActivity, response.getUsername(), loginAccount.getPassword(), mConfigParams.getInt("game_id"));
                                    }
                                }
                            }
                        });
                    }
                }
            };
            // Dispatch on the SDK's login-system value: 0 and any unknown value use channel login,
            // while 1 and 2 use platform login. For example, with SDK_CHANNEL=1 and getLoginSys()
            // returning 2, login goes through ppLogin here, but pay later routes mode 2 to the
            // channel.
            switch (SPGameSDK.defaultSDK().getLoginSys()) {
                case 0:
                    SPChannelAPI.getInstance().login(chLoginCallback);
                    break;
                case 1:
                    ppLogin(callBack);
                    break;
                case 2:
                    ppLogin(callBack);
                    break;
                default:
                    SPChannelAPI.getInstance().login(chLoginCallback);
                    break;
            }
        } else {
            // With SDK_CHANNEL=0 the channel layer is skipped entirely and only platform login is
            // used.
            ppLogin(callBack);
        }
    }

    /**
     * 平台登录
     */
    private void ppLogin(final SPLoginCallback callBack) {
        // The master layer is given the CP_NAME config value before every platform login,
        // including logins reached by switching from the channel.
        SPMasterAPI.getInstance().setCpParams(new CPParams(mConfigParams.getString("CP_NAME")));
        SPGameSDK.defaultSDK().login(mGameActivity, new SPCallback<com.sp.sdk.entity.LoginResponse>() {
            @Override
            public void onStartLogin(int code, String methodName) {

            }

            @Override
            public void onSuccess(int code, final com.sp.sdk.entity.LoginResponse response) {
                // The user name is pushed to both the SDK and the master layer so later calls on
                // either side see the same account.
                SPGameSDK.defaultSDK().setUsername(response.getUsername());
                SPMasterAPI.getInstance().setUsername(response.getUsername());
                // Unlike the channel path, this result is delivered on whichever thread the SDK
                // calls onSuccess, and money is always reported as 0; only creating the floating
                // view is posted to the UI thread.
                if (callBack != null) {
                    LoginResponse loginResponse = new LoginResponse();
                    loginResponse.setStatus(SPSDKStatusCode.SUCCESS);
                    loginResponse.setMsg("登陆成功");
                    loginResponse.setMoney(0);
                    loginResponse.setSession_id(response.getSession_id());
                    loginResponse.setTimestamp(response.getTimestamp());
                    loginResponse.setToken(response.getToken());
                    loginResponse.setUsername(response.getUsername());
                    callBack.onResult(loginResponse);
                    mGameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FloatManager.getInstance(mGameActivity).createView();
                        }
                    });

                }
            }

            @Override
            public void onFailure(int code) {
                // Mirror of the channel-side switch: CHANGE_LOGIN from the platform removes the
                // floating view, rebuilds the master user map and starts channel login, whose
                // handler may in turn switch back to ppLogin.
                if (code == SPSDKStatusCode.CHANGE_LOGIN) {
                    SPGameSDK.defaultSDK().loginSys();

                    FloatManager.getInstance(mGameActivity).removeView();
                    List<Account> allEffectiveAccount = CommonUtil.getAllAccount();
                    Map<String, String> user = new HashMap<>();
                    for (Account account : allEffectiveAccount) {
                        user.put(account.getUserName(), account.getPassword());
                    }
                    SPMasterAPI.getInstance().setUserMap(user);
                    // This handler duplicates the one in login(), so any change to how channel
                    // results are mapped or saved must be made in both places.
                    SPChannelAPI.getInstance().login(new ChLoginCallback() {
                        @Override
                        public void onResult(final XLoginResponse response) {
                            SPGameSDK.defaultSDK().setUsername(response.getUsername());
                            if (callBack != null) {
                                mGameActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response.getStatus() == SPSDKStatusCode.CHANGE_LOGIN) {
                                            SPGameSDK.defaultSDK().loginSys();
                                            List<Account> allAccount = CommonUtil.getGameAllAccount(mConfigParams.getInt("game_id"));
                                            for (Account account : allAccount) {
                                                if (TextUtils.isEmpty(account.getPassword())) {
                                                    account.setPassword("12345678");
                                                }
                                            }
                                            CommonUtil.getDaoSession().getAccountDao().insertOrReplaceInTx(allAccount);
                                            ppLogin(callBack);
                                        } else {
                                            LoginResponse loginResponse = new LoginResponse();
                                            loginResponse.setUsername(response.getUsername());
                                            loginResponse.setSession_id(response.getSession_id());
                                            loginResponse.setToken(response.getToken());
                                            loginResponse.setMoney(response.getMoney());
                                            loginResponse.setTimestamp(response.getTimestamp());
                                            loginResponse.setMsg(response.getMsg());
                                            loginResponse.setStatus(response.getStatus());
                                            callBack.onResult(loginResponse);
                                        }
                                        if (response.getStatus() == SPSDKStatusCode.SUCCESS) {
                                            Account loginAccount = CommonUtil.getLoginAccount(response.getUsername());
                                            if (loginAccount == null) {
                                                CommonUtil.saveLoginAccount(mGameActivity, response.getUsername(), "", mConfigParams.getInt("game_id"));
                                            } else {
                                                CommonUtil.saveLoginAccount(mGameActivity, response.getUsername(), loginAccount.getPassword(), mConfigParams.getInt("game_id"));
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else if (callBack != null) {
                    // Every non-CHANGE_LOGIN failure reports FAIL to the game; LOGINBACK gets a
                    // user-cancelled message, and every other code gets the same not-initialized
                    // message whatever the real cause.
                    LoginResponse loginResponse = new LoginResponse();
                    loginResponse.setStatus(SPSDKStatusCode.FAIL);
                    String msg = "登陆失败--SDK未初始化";
                    if (code == SPSDKStatusCode.LOGINBACK) {
                        msg = "用户取消登陆";
                    }
                    loginResponse.setMsg(msg);
                    callBack.onResult(loginResponse);
                }
            }
        });
    }

    /**
     * 注销用户
     */
    public void logout() {
        Log.i(TAG, "start sp doLogout...");
        // Logout follows the same routing as login: no channel means platform logout, and in
        // channel mode the login-system value picks the side that owns the session.
        if (mConfigParams.getInt("SDK_CHANNEL") == 0) {
            SPGameSDK.defaultSDK().logout();
        } else {
            // In channel mode 0 the master layer is logged out before the channel, and SPGameSDK
            // is not told; any other mode logs out of the platform only.
            if (SPGameSDK.defaultSDK().getLoginSys() == 0) {
                SPMasterAPI.getInstance().splogout();
                SPChannelAPI.getInstance().logout();
            } else {
                SPGameSDK.defaultSDK().logout();
            }
        }
    }

    /**
     * 注销监听
     */
    public void setLogoutListener(final SPLogoutCallback logoutListener) {
        // Listeners are registered with both back ends, because which one reports a logout depends
        // on the route the current login took.
        SPGameSDK.defaultSDK().setOnLogoutListener(new SPGameSDK.LogoutListener() {

            @Override
            public void onLogout() {
                // The floating view is removed even when the game passed no listener, so a
                // platform logout always clears it.
                FloatManager.getInstance(mGameActivity).removeView();
                if (null != logoutListener) {
                    mGameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A platform logout always reports SUCCESS with a fixed message,
                            // whereas the channel listener below forwards the channel's own status
                            // and message.
                            logoutListener.onResult(SPSDKStatusCode.SUCCESS, "注销成功");
                        }
                    });
                }
            }
        });

        SPChannelAPI.getInstance().setLogoutListener(new ChLogoutCallback() {
            @Override
            public void onResult(final int status, final String msg) {
                if (null != logoutListener) {
                    mGameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logoutListener.onResult(status, msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * money and extend_info go to both back ends, but productId and productName are used only on
     * the channel path.
     */
    public void pay(String money, String extend_info, String productId, String productName,
                    final SPPayCallback callBack) {
        Log.i(TAG, "start sp doPay...");

        // Platform pay opens the SDK's own flow and immediately reports PAYING on the calling
        // thread; the final payment result does not come back through this callback.
        if (mConfigParams.getInt("SDK_CHANNEL") == 0) {
            SPGameSDK.defaultSDK().pay(mGameActivity, money, extend_info);
            PayOrder payOrder = new PayOrder();
            payOrder.setStatus(SPSDKStatusCode.PAYING);
            if (callBack != null) {
                callBack.onResult(payOrder);
            }
        } else {
            // Routing differs from login: mode 1 uses platform pay, while 0, 2 and any unknown
            // value all use channel pay.
            switch (SPGameSDK.defaultSDK().getLoginSys()) {
                case 0:
                    SPChannelAPI.getInstance().pay(money, extend_info, productId, productName, new ChPayCallback() {
                        @Override
                        public void onResult(final XPayOrder order) {
                            if (null != callBack) {
                                mGameActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PayOrder payOrder = new PayOrder();
                                        payOrder.setMoney(order.getMoney());
                                        payOrder.setExtendInfo(order.getExtendInfo());
                                        payOrder.setAccount(order.getAccount());
                                        payOrder.setAccountname(order.getAccountname());
                                        payOrder.setOrderid(order.getOrderid());
                                        payOrder.setProcessing(order.isProcessing());
                                        payOrder.setProductid(order.getProductid());
                                        payOrder.setProductname(order.getProductname());
                                        payOrder.setProductdesc(order.getProductdesc());
                                        payOrder.setStatus(order.getStatus());
                                        callBack.onResult(payOrder);
                                    }
                                });
                            }
                        }
                    });
                    break;
                // Same immediate PAYING report as the no-channel branch above.
                case 1:
                    SPGameSDK.defaultSDK().pay(mGameActivity, money, extend_info);
                    PayOrder payOrder = new PayOrder();
                    payOrder.setStatus(SPSDKStatusCode.PAYING);
                    if (callBack != null) {
                        callBack.onResult(payOrder);
                    }
                    break;
                // Mode 2 logs in through the platform in login(), yet pays through the channel
                // here.
                case 2:
                    SPChannelAPI.getInstance().pay(money, extend_info, productId, productName, new ChPayCallback() {
                        @Override
                        public void onResult(final XPayOrder order) {
                            if (null != callBack) {
                                mGameActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PayOrder payOrder = new PayOrder();
                                        payOrder.setMoney(order.getMoney());
                                        payOrder.setExtendInfo(order.getExtendInfo());
                                        payOrder.setAccount(order.getAccount());
                                        payOrder.setAccountname(order.getAccountname());
                                        payOrder.setOrderid(order.getOrderid());
                                        payOrder.setProcessing(order.isProcessing());
                                        payOrder.setProductid(order.getProductid());
                                        payOrder.setProductname(order.getProductname());
                                        payOrder.setProductdesc(order.getProductdesc());
                                        payOrder.setStatus(order.getStatus());
                                        callBack.onResult(payOrder);
                                    }
                                });
                            }
                        }
                    });
                    break;
                // Unknown login-system values fall back to channel pay, matching the default case
                // in login().
                default:
                    SPChannelAPI.getInstance().pay(money, extend_info, productId, productName, new ChPayCallback() {
                        @Override
                        public void onResult(final XPayOrder order) {
                            if (null != callBack) {
                                mGameActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PayOrder payOrder = new PayOrder();
                                        payOrder.setMoney(order.getMoney());
                                        payOrder.setExtendInfo(order.getExtendInfo());
                                        payOrder.setAccount(order.getAccount());
                                        payOrder.setAccountname(order.getAccountname());
                                        payOrder.setOrderid(order.getOrderid());
                                        payOrder.setProcessing(order.isProcessing());
                                        payOrder.setProductid(order.getProductid());
                                        payOrder.setProductname(order.getProductname());
                                        payOrder.setProductdesc(order.getProductdesc());
                                        payOrder.setStatus(order.getStatus());
                                        callBack.onResult(payOrder);
                                    }
                                });
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 设置数据
     */
    public void setGameData(GameData data, int dataType) {
        Log.i(TAG, "start sp set data...");
        // The platform copy takes its data type from the GameData object itself, while the
        // dataType argument is used only for the channel and master copy below.
        com.sp.sdk.entity.GameData gameData = new com.sp.sdk.entity.GameData();
        gameData.setDataType(data.getDataType());
        gameData.setGamemoney(data.getGamemoney());
        gameData.setGameName(data.getGameName());
        gameData.setLevel(data.getLevel());
        gameData.setPartyName(data.getPartyName());
        gameData.setRolechangeTime(data.getRolechangeTime());
        gameData.setRoleCTime(data.getRoleCTime());
        gameData.setRoleId(data.getRoleId());
        gameData.setRoleName(data.getRoleName());
        gameData.setRoleType(data.getRoleType());
        gameData.setServerid(data.getServerid());
        gameData.setServerName(data.getServerName());
        gameData.setVip(data.getVip());
        // The platform SDK always receives the role data, whatever the channel setting.
        SPGameSDK.defaultSDK().setGameData(gameData);

        if (mConfigParams.getInt("SDK_CHANNEL") != 0) {
            // Argument order must match the XGameData constructor; the same object is shared by
            // the channel and master layers.
            XGameData xGameData = new XGameData(
                    data.getServerid(),
                    data.getServerName(),
                    data.getRoleId(),
                    data.getRoleName(),
                    data.getLevel(),
                    data.getPartyName(),
                    data.getGameName(),
                    data.getRoleType(),
                    data.getVip(),
                    data.getGamemoney(),
                    data.getRoleCTime(),
                    data.getRolechangeTime(),
                    dataType);
            SPChannelAPI.getInstance().setGameData(xGameData);
            SPMasterAPI.getInstance().setGameData(xGameData);
        }
    }


    /**
     * 当activity onCreate时调用
     *
     * @deprecated
     */
    @Deprecated
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Forwards to the channel only; it does not run init, so a game calling this overload must
        // call init itself.
        SPChannelAPI.getInstance().onCreate(activity, savedInstanceState);
    }

    /**
     * 当activity onCreate时调用
     */
    public void onCreate(Activity activity, Bundle savedInstanceState, int screenOrientation, SPInitCallback callback) {
        Log.i(TAG, "start sp onCreate");
        // init runs before the channel's onCreate, so the config, splash and permission requests
        // are all started before the channel sees the lifecycle event.
        init(activity, screenOrientation, callback);
        SPChannelAPI.getInstance().onCreate(activity, savedInstanceState);
    }

    /**
     * 当activity onActivityResult时调用
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "start sp onActivityResult");
        SPChannelAPI.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The channel sees every permission result first; then codes 102 and 107, the ones initChannel
     * requests, resume or fail initialization.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "start sp onRequestPermissionsResult");
        SPChannelAPI.getInstance().onRequestPermissionsResult(
                activity, requestCode, permissions, grantResults);
        switch (requestCode) {
            case 102:
                // Only the first grant result is checked, so for the two-permission storage
                // request the read permission's result is not consulted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initChannel();
                } else {
                    if (mSPInitCallback != null) {
                        // The failure goes to the game's init callback on the calling thread,
                        // without the UI-thread post used for a normal init result.
                        mSPInitCallback.onResult(SPSDKStatusCode.FAIL, "无法自动登陆,若要自动登陆请在设置中开启读写权限");
                    }
                }
                break;
            case 107:
                // A granted phone-state permission re-enters initChannel, which will then check
                // storage and may request code 102 next.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initChannel();
                } else {
                    if (mSPInitCallback != null) {
                        mSPInitCallback.onResult(SPSDKStatusCode.FAIL, "无法初始化SDK,请在设置里启用读取手机权限");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 当activity onStart时调用
     */
    public void onStart(Activity activity) {
        Log.i(TAG, "start sp onStart");
        SPChannelAPI.getInstance().onStart(activity);
    }

    /**
     * 当activity onResume时调用
     */
    public void onResume(Activity activity) {
        Log.i(TAG, "start sp onResume");
        // Resume and pause are the only lifecycle events also sent to SPGameSDK; the other
        // forwarders reach the channel alone.
        SPChannelAPI.getInstance().onResume(activity);
        SPGameSDK.defaultSDK().onResume(activity);
    }

    /**
     * 当activity onPause时调用
     */
    public void onPause(Activity activity) {
        Log.i(TAG, "start sp onPause");
        SPChannelAPI.getInstance().onPause(activity);
        SPGameSDK.defaultSDK().onPause(activity);
    }

    /**
     * 当activity onStop时调用
     */
    public void onStop(Activity activity) {
        Log.i(TAG, "start sp onStop");
        SPChannelAPI.getInstance().onStop(activity);
    }

    /**
     * 当activity onRestart时调用
     */
    public void onRestart(Activity activity) {
        Log.i(TAG, "start sp onRestart");
        SPChannelAPI.getInstance().onRestart(activity);
    }

    /**
     * 当activity onNewIntent时调用
     */
    public void onNewIntent(Activity activity, Intent newIntent) {
        Log.i(TAG, "start sp onNewIntent");
        SPChannelAPI.getInstance().onNewIntent(activity, newIntent);
    }

    /**
     * 当activity onBackPressed时调用
     */
    public void onBackPressed(Activity activity) {
        Log.i(TAG, "start sp onBackPressed");
        SPChannelAPI.getInstance().onBackPressed(activity);
    }

    /**
     * 当activity onDestroy时调用
     */
    public void onDestroy(Activity activity) {
        Log.i(TAG, "start sp onDestroy");
        SPChannelAPI.getInstance().onDestroy(activity);
        // Destroying the activity also runs the no-argument exit, so the owning back end is shut
        // down without showing any prompt.
        exit();
    }

    /**
     * Guard for the once-per-process splash launch in init; declared here but read only there.
     */
    private boolean isRunSplash = false;

    /**
     * 当activity destroy时调用
     */
    @Deprecated
    public void exit() {
        Log.i(TAG, "start sp destroy...");
        // Same routing as logout: no channel means SPGameSDK, channel mode 0 means the channel,
        // any other mode means SPGameSDK.
        if (mConfigParams.getInt("SDK_CHANNEL") == 0) {
            SPGameSDK.defaultSDK().exit();
        } else {
            if (SPGameSDK.defaultSDK().getLoginSys() == 0) {
                SPChannelAPI.getInstance().exit();
            } else {
                SPGameSDK.defaultSDK().exit();
            }

        }
    }

    /**
     * Unlike the no-argument exit, this asks before quitting; the listener hears the outcome, and
     * the game decides what to do with it.
     */
    public void exit(final ExitListener exitListener) {
        Log.i(TAG, "start sp destroy...");
        if (mConfigParams.getInt("SDK_CHANNEL") == 0) {
            // Without a channel an in-app confirm dialog is shown; it is cancelable, and
            // dismissing it by back or outside tap calls none of these listeners.
            PayErrorDialog dialog = new PayErrorDialog(mGameActivity);
            dialog.setCancelIsGone(true);
            dialog.setTipText("大侠,您累了么,是否要退出游戏休息一下?");
            dialog.setCancelText("继续游玩");
            dialog.setOtherText("继续游玩");
            dialog.setConfirmText("休息一下");
            // Both the cancel and the other button report code 404 with a cancel message, so the
            // game sees the same result for either.
            dialog.setOnCancelListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (exitListener != null) {
                        exitListener.onExit(404, "取消退出");
                    }
                    dialog.dismiss();
                }
            });
            dialog.setOnOtherListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (exitListener != null) {
                        exitListener.onExit(404, "取消退出");
                    }
                    dialog.dismiss();
                }
            });
            dialog.setOnConfirmListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (exitListener != null) {
                        exitListener.onExit(SPSDKStatusCode.SUCCESS, "退出游戏");
                    }
                    // The listener is told about the exit before SPGameSDK.exit runs, giving the
                    // game a chance to act while the SDK is still active.
                    SPGameSDK.defaultSDK().exit();
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        } else {
            // In channel mode the channel shows its own exit flow and reports a status back here.
            SPChannelAPI.getInstance().exit(new ChExitListener() {
                @Override
                public void onExit(int status, String msg) {
                    // Only status 1 shuts down the owning back end, chosen by login-system value
                    // as in the no-argument exit; any other status leaves both running.
                    switch (status) {
                        case 1://退出
                            if (SPGameSDK.defaultSDK().getLoginSys() == 0) {
                                SPChannelAPI.getInstance().exit();
                            } else {
                                SPGameSDK.defaultSDK().exit();
                            }
                            break;
                        default:
                            break;
                    }
                    // Every status, including cancels, is forwarded unchanged to the game's
                    // listener after any shutdown step.
                    if (exitListener != null) {
                        exitListener.onExit(status, msg);
                    }
                }
            });
        }
    }
}

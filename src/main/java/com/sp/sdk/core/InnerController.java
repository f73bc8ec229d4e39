/*
 * Runs the game-side half of an SDK whose features live in a plugin service. init stores the
 * activity and orientation, then fetches remote config on a worker thread. If an update URL is
 * set, the plugin is downloaded first: directly on WiFi, or after a confirmation dialog otherwise.
 * Otherwise callSDKPlugin makes sure a plugin file exists and binds its service. When the service
 * connects, its AIDL stub is kept and sent the game parameters. After that, login, logout, pay and
 * game-data calls are forwarded to it. spService, isInit, cancelUpdate and executor are static and
 * shared by every caller of the single instance.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.sp.channel.utils.ToastUtils;
import com.sp.sdk.utils.SDKManagerUtils;
import com.sp.channel.utils.XDeviceManager;
import com.sp.sdk.core.callback.SPInitCallback;
import com.sp.sdk.core.callback.SPLoginCallback;
import com.sp.sdk.core.callback.SPLogoutCallback;
import com.sp.sdk.core.callback.SPPayCallback;
import com.sp.sdk.dynamic.SDKPluginUpdateListener;
import com.sp.sdk.plugin.LPluginOpener;
import com.sp.sdk.plugin.manager.LApkManager;
import com.sp.sdk.service.GameData;
import com.sp.sdk.service.GameParams;
import com.sp.sdk.service.ISPService;
import com.sp.sdk.service.LoginResponse;
import com.sp.sdk.service.PayOrder;
import com.sp.sdk.utils.HttpUtils;
import com.sp.sdk.utils.IOUtils;
import com.sp.sdk.utils.StringManagerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class InnerController {

	private static String TAG = InnerController.class.getSimpleName();

    /**
     * Orientation codes passed to init and sent unchanged to the service in GameParams.
     */
    public static final int ORIENTATION_VERTICAL = 1;//纵向

    public static final int ORIENTATION_HORIZONTAL = 2;//横向

    /**
     * Null until onServiceConnected runs. Every forwarding method checks isInit before using it.
     */
    private static ISPService spService;

    private Activity gameMainActivity;

    /**
     * Becomes true only after doInit has been sent on connection. It is cleared on disconnect and
     * on unbind. While it is false, doLogin, doLogout, doPay and doGameData silently do nothing.
     */
    private static boolean isInit;

    /**
     * Receives ERROR results for failures on this side, and is also handed to the service, which
     * reports the init outcome itself.
     */
    private SPInitCallback initCallback;

    private String initJson = "";

    //是否强制更新 1强制 0非强制更新
    private int force;
    //下载更新包路径
    private String updatePath;
    //界面方向
    private int mScreenOrientation = ORIENTATION_VERTICAL;

    private List<String> outPackageNamePlugins;
    private List<String> outActivityNamePlugins;

    /**
     * Shared cancel flag. stop() sets it, and each new download clears it first. The download loop
     * checks it before every read.
     */
    private static AtomicBoolean cancelUpdate = new AtomicBoolean(false);
    /**
     * The init-config request and the download confirmed from the dialog both run on this pool,
     * off the UI thread.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    
    private SPLogoutCallback mSPLogoutCallback;

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and only once, the first time getInstance is
     * called.
     */
    private static class InnerControllerHolder {
        private static final InnerController INSTANCE = new InnerController();
    }

    public String getInitJson() {
        return initJson;
    }

    public void setInitJson(String initJson) {
        this.initJson = initJson;
    }

    /**
     * Only the exact value 1 means forced. For example, 0 or 2 both return false.
     */
    public boolean isForce() {
        if (force == 1) {
            return true;
        }
        return false;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getUpdatePath() {
        return updatePath;
    }

    public void setUpdatePath(String updatePath) {
        this.updatePath = updatePath;
    }

    public Activity getGameMainActivity() {
        return gameMainActivity;
    }

    public void setGameMainActivity(Activity gameMainActivity) {
        this.gameMainActivity = gameMainActivity;
    }

    public List<String> getOutPackageNamePlugins() {
        return outPackageNamePlugins;
    }

    public void setOutPackageNamePlugins(List<String> outPackageNamePlugins) {
        this.outPackageNamePlugins = outPackageNamePlugins;
    }

    public List<String> getOutActivityNamePlugins() {
        return outActivityNamePlugins;
    }

    public void setOutActivityNamePlugins(List<String> outActivityNamePlugins) {
        this.outActivityNamePlugins = outActivityNamePlugins;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

            // Clearing the flag stops further forwarding. The init callback then gets ERROR with
            // the flattened component name.
            isInit = false;
            Log.e(TAG, "client service disconnected...");
            if (initCallback != null) {
                initCallback.onResult(SPSDKStatusCode.ERROR, "SDK初始化失败" + name.flattenToString());
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.i(TAG, "client service connected...");
            // Converts the binder into the ISPService proxy that every later call goes through.
            spService = ISPService.Stub.asInterface(service);
            // doInit runs before isInit is set, so no forwarded call can reach the service before
            // it has received the game parameters. A RemoteException inside doInit is caught
            // there, so isInit still becomes true.
            doInit();
            isInit = true;
        }
    };

    private InnerController() {
    }

    public static InnerController getInstance() {
        return InnerControllerHolder.INSTANCE;
    }

    /**
     * Fields are set before the runnable is queued because the worker thread reads
     * gameMainActivity and mScreenOrientation.
     */
    public void init(Activity act, int screenOrientation, SPInitCallback callback) {
        this.gameMainActivity = act;
        this.mScreenOrientation = screenOrientation;
        try {
            this.initCallback = callback;
            executor.execute(new InitConfigRequestRunnable());

        }catch (Throwable e){
            Log.i(TAG, "init exception...");
            if (initCallback != null) {
                initCallback.onResult(SPSDKStatusCode.ERROR, "SDK初始化失败");
            }
            // The callback gets ERROR first, and then the failure, for example a rejected task, is
            // rethrown wrapped to the caller.
            throw  new RuntimeException(e);
        }
    }

    /**
     * Builds the game parameters from the same plugin_config.properties asset used at application
     * start. It adds the device IMEI, the chosen orientation and the plugin file path, and sends
     * fixed literal values for union, developer server, ad_param, platform and both server fields.
     */
    private void doInit() {

        try {
            GameParams gameParams = new GameParams();
            Map<String, String> assetPropConfig = SDKManagerUtils.getAssetPropConfig(gameMainActivity, "plugin_config.properties");
            String game_id = assetPropConfig.get("game_id");
            String game_name = assetPropConfig.get("game_name");
            String game_alias = assetPropConfig.get("game_alias");
            String sp_channel = assetPropConfig.get("sp_channel");
            String imei = XDeviceManager.getInstance().getImei(gameMainActivity);
            String union = "0";
            String developer_server = "-1";
            String ad_param = "test";
            int platform = 3;
            gameParams.setGameId(game_id);
            gameParams.setGame(game_name);
            gameParams.setReferer(sp_channel);
            gameParams.setUnion(union);
            gameParams.setDeveloperServer(developer_server);
            gameParams.setAd_param(ad_param);
            gameParams.setPlatform(platform);
            gameParams.setGame_alias(game_alias);
            gameParams.set_server("-1");
            gameParams.setServer("-1");
            gameParams.setDevice_imei(imei);
            gameParams.setScreenOrientation(mScreenOrientation);
            // This is the same destination path that download and bindService use, so the service
            // is told where its plugin file lives.
            gameParams.setPluginPath(IOUtils.getDestPath(gameMainActivity));
            spService.doInit(gameParams, initCallback);
        } catch (android.os.RemoteException e) {
            Log.i(TAG, "doInit exception...");
            if (initCallback != null) {
                initCallback.onResult(SPSDKStatusCode.ERROR, "SDK初始化失败");
            }
            e.printStackTrace();
        }
    }


    /**
     * If the service is not yet initialized, the callback is never invoked. If the remote call
     * fails, an ERROR LoginResponse is built and delivered instead.
     */
    public void doLogin(SPLoginCallback callBack) {

        if (isInit) {
            try {
                spService.doLogin(callBack);
            } catch (RemoteException e) {
                Log.i(TAG, "doLogin exception...");
                e.printStackTrace();
                LoginResponse loginRsp = new LoginResponse();
                loginRsp.setStatus(SPSDKStatusCode.ERROR);
                loginRsp.setMsg("SDK登录失败");
                callBack.onResult(loginRsp);
            }
        }
    }

    public void setLogoutListener(SPLogoutCallback spLogoutCallback) {
        mSPLogoutCallback = spLogoutCallback;
    }

    /**
     * If no listener was set, a default one is created that only toasts the message on ERROR. It
     * is stored, so later logouts reuse it.
     */
    public void doLogout() {
        if (isInit) {
            try {
                if (mSPLogoutCallback == null) {
                    mSPLogoutCallback  = new SPLogoutCallback() {
                        @Override
                        public void onResult(int resultCode, String responseMsg) {
                            switch (resultCode) {
                                case SPSDKStatusCode.ERROR:
                                    ToastUtils.toastShort(gameMainActivity,responseMsg);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                }
                spService.doLogout(mSPLogoutCallback);
            } catch (RemoteException e) {
                Log.i(TAG, "doLogout exception...");
                e.printStackTrace();
            }
        }
    }

    /**
     * The order carries only the price and the extend info. A RemoteException is only logged, so
     * the callback is not called in that case.
     */
    public void doPay(String price, String extend_info, SPPayCallback callBack) {

        if (isInit) {
            try {
                PayOrder order = new PayOrder();
                order.setMoney(price);
                order.setExtendInfo(extend_info);
                spService.doPay(order, callBack);
            } catch (RemoteException e) {
                Log.i(TAG, "doPay exception...");
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes dataType into the caller's own GameData object before sending it.
     */
    public void doGameData(GameData gameData, int dataType) {

        if (isInit) {
            try {
                gameData.setDataType(dataType);
                spService.doGameData(gameData);
            } catch (RemoteException e) {
                Log.i(TAG, "do Set Data exception...");
                e.printStackTrace();
            }
        }

    }

    public void destroy() {
        unBindService();
    }

    /**
     * The intent targets the host app's package. LPluginOpener binds the service using the plugin
     * file at the destination path.
     */
    private void bindService() {
        Intent intent = new Intent();
        intent.setAction(SDKConstants.PLUGIN_SERVICE_ACTION);
        intent.setPackage(gameMainActivity.getPackageName());//relative the host app 's package name
        LPluginOpener.bindService(gameMainActivity, IOUtils.getDestPath(gameMainActivity),
                SDKConstants.PLUGIN_SERVICE_ACTION, intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only when initialized, so a second destroy or one made before connection does
     * nothing.
     */
    private void unBindService() {
        if (isInit) {
            LPluginOpener.unBindService(gameMainActivity, serviceConnection);
            isInit = false;
        }
    }


    private class InitConfigRequestRunnable implements Runnable {
        @Override
        public void run() {
            //先请求初始化配置(更新路径、是否强制、外部插件)
            HttpUtils.loadConfig(gameMainActivity);
            // Branches on updatePath after loadConfig has run. A null or empty value skips the
            // update and binds straight away.
            if (!StringManagerUtils.isNull(updatePath)) {
                //检测热更新
                updateSDKPlugin();
            } else {
                callSDKPlugin();
            }
        }
    }

    /**
     * Shown only off WiFi and cannot be dismissed without choosing. Confirming downloads on the
     * executor. Declining a forced update sets the cancel flag and finishes the activity.
     * Declining an optional one binds the existing plugin from the UI thread.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(gameMainActivity);
        builder.setTitle("热更提示");

        builder.setMessage("有部分内容需要更新，当前为非WIFI网络，是否确认更新？");
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                executor.execute(new DownloadPluginRunnable());

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isForce()) {
                    InnerController.stop();
                    dialog.dismiss();
                    gameMainActivity.finish();
                } else {
                    callSDKPlugin();
                }
            }
        });

        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * The bundled core is copied only when no file exists at the destination, for example on first
     * launch. Binding then always follows.
     */
    public void callSDKPlugin() {

        String dest = IOUtils.getDestPath(gameMainActivity);
        File sdkPlugin = new File(dest);
        if (!sdkPlugin.exists()) {
            IOUtils.copyCore(gameMainActivity);
        }
        bindService();


    }


    /**
     * On WiFi the download runs synchronously on the calling thread, which is the init worker. The
     * dialog path hops to the UI thread because the dialog must be created there.
     */
    public void updateSDKPlugin() {
        if (HttpUtils.isWifiEnable(gameMainActivity)) {
            downloadPluginFile(new SDKPluginUpdateListener(gameMainActivity));
        } else {
            //对话框须在主线程创建
            gameMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlertDialog();
                }
            });
        }
    }

    public static void stop() {
        InnerController.cancelUpdate.set(true);
    }

    private void downloadPluginFile(SDKPluginUpdateListener updateListener) {
        // Clearing the flag first means an earlier stop() does not abort this new download.
        cancelUpdate.set(false);
        if (updateListener != null) {
            updateListener.onStart();
        }
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        // Data is written to the temp path and copied to the destination only after a full,
        // uncancelled download.
        String tempPath = IOUtils.getTempPath(gameMainActivity);
        String destPath = IOUtils.getDestPath(gameMainActivity);
        boolean errorFlag = false;
        try {
            URL url = new URL(updatePath);
            connection = (HttpURLConnection) url.openConnection();
            inputStream = connection.getInputStream();
            // HttpURLConnection returns -1 when the server sends no length, and that value is
            // passed through to onProgress.
            long contentLength = connection.getContentLength();
            fileOutputStream = new FileOutputStream(tempPath);
            byte[] buffer = new byte[1024];
            int len = 0;
            long currentProgress = 0L;
            // The cancel flag is checked before each read of up to 1024 bytes. For example, after
            // three full reads the progress reported is 3072 against contentLength.
            while (!InnerController.cancelUpdate.get() && (len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                currentProgress = currentProgress + len;
                // A second check keeps progress from being reported after a cancel that arrives
                // during the write.
                if (updateListener != null && !InnerController.cancelUpdate.get()) {
                    updateListener.onProgress(currentProgress, contentLength);
                }

            }


        } catch (Exception e) {
            errorFlag = true;
            e.printStackTrace();
        } finally {
            IOUtils.closeCloseable(fileOutputStream);
            IOUtils.closeCloseable(inputStream);
        }

        // Outcome order: an exception means onError; otherwise a cancel means onStop; otherwise
        // the file is installed, LApkManager.clearApk runs, and then onComplete is called.
        if (updateListener != null && errorFlag) {
            updateListener.onError();
        } else {
            try {
                if (InnerController.cancelUpdate.get()) {
                    if (updateListener != null) {
                        updateListener.onStop();
                    }
                } else {
                    // writeToFile receives the temp path first and the destination second. Any
                    // Throwable from it or from clearApk is reported as onError.
                    IOUtils.writeToFile(tempPath, destPath);
                    LApkManager.clearApk();
                    if (updateListener != null) {
                        updateListener.onComplete();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (updateListener != null) {
                    updateListener.onError();
                }
            }

        }


    }


    /**
     * Used from the dialog's confirm button so the download does not block the UI thread.
     */
    private class DownloadPluginRunnable implements Runnable {
        @Override
        public void run() {
            downloadPluginFile(new SDKPluginUpdateListener(gameMainActivity));
        }
    }
}

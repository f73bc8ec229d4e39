/*
 * Initializes the app at launch. It starts the X5 WebView kernel, stores this object in a static
 * field, and loads key/value settings from the plugin_config.properties asset. When the sp_channel
 * value contains "jrtt", it also starts TeaAgent analytics. The map, the channel flag and the
 * static instance are read through getters, so they only hold values after onCreate has run.
 */
package com.sp.sdk.core;

import android.util.Log;

import com.sp.channel.ChannelApplication;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.SDKManagerUtils;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

public class GameApplication extends ChannelApplication {
    /**
     * Filled once in onCreate from the asset file. Until then getAssetPropConfig returns null.
     */
    private Map<String,String> assetPropConfig;
    private int jrttStatus = 0; //0:不是今日头条  1:今日头条
    /**
     * Set in onCreate, so getInstance returns null if it is called before the application object
     * is created.
     */
    private static GameApplication sdkApplication;

    public GameApplication() {
    }


    @Override
    public void onCreate() {
        super.onCreate();

        //tbs内核初始化回调
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }

        };

        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(),  cb);


        // Assigned before the config is read, so getInstance already works while the rest of
        // onCreate runs.
        sdkApplication = GameApplication.this;
        //获取assets目录下的配置文件
        assetPropConfig = SDKManagerUtils.getAssetPropConfig(getApplicationContext(), "plugin_config.properties");
        String sp_channel = assetPropConfig.get("sp_channel");
        // This is a substring match, so a channel value such as "jrtt_01" also sets the flag to 1.
        if (sp_channel.contains("jrtt")) {
            jrttStatus = 1; //今日头条渠道
        }
        if (jrttStatus == 1) {
            // Runs only for that channel. teaagent_appid must be a decimal integer, or
            // Integer.parseInt throws NumberFormatException here inside onCreate.
            TeaAgent.init(TeaConfigBuilder.create(this)
                    .setAppName(CommonUtil.getAppName(getApplicationContext()))
                    .setChannel(assetPropConfig.get("teaagent_channel"))
                    .setAid(Integer.parseInt(assetPropConfig.get("teaagent_appid")))
                    .createTeaConfig());
        }
    }


    public Map<String, String> getAssetPropConfig() {
        return assetPropConfig;
    }


    public int getJrttType() {
        return jrttStatus;
    }

    public static GameApplication getInstance(){
        return sdkApplication;
    }

}

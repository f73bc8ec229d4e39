/*
 * A process-wide singleton for the platform side of a channel build. active stores the Activity
 * and config and reports activation. setGameData reports role data, and spPay posts a channel
 * order and returns it through ChPayCallback. Both read mConfigParams and use mActivity for
 * OkHttp, so active must run before them. The username given through setUsername is sent with
 * reports and orders until splogout clears it. Every request is an asynchronous OkHttp POST.
 */
package com.sp.channel.master;

import android.app.Activity;
import android.util.Log;

import com.sp.channel.callback.ChPayCallback;
import com.sp.channel.entity.CPParams;
import com.sp.channel.entity.ConfigParams;
import com.sp.channel.entity.XGameData;
import com.sp.channel.entity.XPayOrder;
import com.sp.channel.http.OKHttpCallback;
import com.sp.channel.http.OkHttp;
import com.sp.channel.http.OkHttpParams;
import com.sp.channel.utils.XDeviceManager;
import com.sp.sdk.core.SPSDKStatusCode;
import com.sp.sdk.entity.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The master (platform) side of a channel build: activation and role reports, and the channel
 * order that SPChannelAPI.pay asks for.
 */
public class SPMasterAPI {

    /**
     * Log tag for the report results.
     */
    private static final String TAG = "SPSDK";

    /**
     * Set only by active, and passed to OkHttp.getInstance for every request.
     */
    private Activity mActivity;
    private ConfigParams mConfigParams;
    private Map<String, String> mUserMap;
    /**
     * When set, its CP name replaces the config's CP_NAME key in spPay.
     */
    private CPParams mCpParams;
    /**
     * Null before setUsername and after splogout; requests then send "".
     */
    private String mUsername;

    private SPMasterAPI() {
    }

    public static SPMasterAPI getInstance() {
        return SPMasterAPIHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance, and the JVM's class-init
     * locking makes that creation thread-safe.
     */
    private static class SPMasterAPIHolder {
        private static final SPMasterAPI INSTANCE = new SPMasterAPI();
    }

    /**
     * 激活：保存activity和配置，并上报激活数据
     */
    public void active(Activity activity, int screenOrientation, ConfigParams configParams) {
        mActivity = activity;
        mConfigParams = configParams;

        OkHttpParams params = new OkHttpParams();
        params.put("do", "active");
        params.put("game_id", configParams.getString("game_id"));
        // The device id may be the IMEI, the ANDROID_ID, or "", as XDeviceManager decides.
        params.put("device_imei", XDeviceManager.getInstance().getImei(activity));
        params.put("sp_channel", configParams.getString("sp_channel"));
        // A reporting call whose result is only logged; a failure does not reach the caller.
        report(Constant.DATA_ACTIVE, params);
    }

    public void setUserMap(Map<String, String> userMap) {
        mUserMap = userMap;
    }

    public void setCpParams(CPParams cpParams) {
        mCpParams = cpParams;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    /**
     * 保存角色数据并上报
     */
    public void setGameData(XGameData gameData) {
        OkHttpParams params = new OkHttpParams();
        params.put("do", "enter_data");
        // Throws a NullPointerException if active has not run, because mConfigParams is still
        // null.
        params.put("game_id", mConfigParams.getString("game_id"));
        params.put("username", mUsername == null ? "" : mUsername);
        params.put("serverid", gameData.getServerid());
        params.put("server_name", gameData.getServerName());
        params.put("role_id", gameData.getRoleId());
        params.put("role_name", gameData.getRoleName());
        params.put("level", gameData.getLevel());
        params.put("party_name", gameData.getPartyName());
        params.put("game_name", gameData.getGameName());
        params.put("role_type", gameData.getRoleType());
        params.put("vip", gameData.getVip());
        params.put("gamemoney", gameData.getGamemoney());
        // Role times are sent as decimal text, for example 12345 becomes "12345".
        params.put("role_ctime", String.valueOf(gameData.getRoleCTime()));
        params.put("rolechange_time", String.valueOf(gameData.getRolechangeTime()));
        params.put("data_type", gameData.getDataType());
        report(Constant.ENTER_DATA, params);
    }

    /**
     * 上报数据，结果只记录日志
     */
    private void report(final String url, OkHttpParams params) {
        OkHttp.getInstance(mActivity).post(url, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String response, Response data) {
                // The raw body is logged; the parsed Response is not read.
                Log.i(TAG, url + ": " + response);
            }

            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, url + " failed: " + e.getMessage());
            }
        });
    }

    /**
     * 注销：忘记当前用户
     */
    public void splogout() {
        // Only the username is cleared; the activity, config and CP params stay for the next
        // login.
        mUsername = null;
    }

    /**
     * 渠道下单。服务器接受时回调订单号和状态7(支付中)，拒绝或无法连接时回调消息和状态404
     */
    public void spPay(String price, String extend_info, String productId, String productName,
                      final ChPayCallback callback) {
        // The order is filled before the request, so both callbacks complete and return the same
        // object. Its account name is mUsername at call time and may be null.
        final XPayOrder order = new XPayOrder();
        order.setMoney(price);
        order.setExtendInfo(extend_info);
        order.setProductid(productId);
        order.setProductname(productName);
        order.setAccountname(mUsername);

        // A CPParams whose getCpName() is null still wins over the config key, and is then sent as
        // "".
        String cpName = mCpParams != null ? mCpParams.getCpName() : mConfigParams.getString("CP_NAME");
        OkHttpParams params = new OkHttpParams();
        params.put("money", price);
        params.put("extend_info", extend_info);
        params.put("product_id", productId);
        params.put("product_name", productName);
        params.put("username", mUsername == null ? "" : mUsername);
        params.put("game_id", mConfigParams.getString("game_id"));
        params.put("cp_name", cpName == null ? "" : cpName);
        OkHttp.getInstance(mActivity).post(Constant.XCHANNEL_PAY, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String response, Response data) {
                // Success means the parsed status equals Constant.SUCCESS; any other status, or no
                // parsed data, takes the else branch.
                if (data != null && Constant.SUCCESS.equals(data.getStatus())) {
                    try {
                        // order_id is read from the top level of the raw body; optString gives ""
                        // when it is absent. If the JSON does not parse, orderid stays unset while
                        // the order is still marked paying.
                        order.setOrderid(new JSONObject(response).optString("order_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    order.setMsg(data.getMsg());
                    order.setProcessing(true);
                    order.setStatus(SPSDKStatusCode.PAYING);
                } else {
                    // When the body could not be parsed into a Response, a fixed message is used
                    // instead.
                    order.setMsg(data != null ? data.getMsg() : "下单失败");
                    order.setStatus(SPSDKStatusCode.FAIL);
                }
                // A null callback is allowed; the order is then simply discarded.
                if (callback != null) {
                    callback.onResult(order);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Any exception from the request, such as no connection, ends in the same failed
                // order.
                order.setMsg("网络异常,下单失败");
                order.setStatus(SPSDKStatusCode.FAIL);
                if (callback != null) {
                    callback.onResult(order);
                }
            }
        });
    }
}

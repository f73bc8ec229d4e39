/*
 * Provides the channel side of IChannelAPI as one shared instance that keeps the game's activity,
 * config and callbacks. init stores the activity and config and reports success at once; login,
 * setLogoutListener and setGameData only store what they are given; pay passes the order to
 * SPMasterAPI and relays its result. Each lifecycle hook just replaces the stored activity with
 * the one passed in, so the field holds the most recently reported activity.
 */
package com.sp.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.channel.callback.ChExitListener;
import com.sp.channel.callback.ChInitCallback;
import com.sp.channel.callback.ChLoginCallback;
import com.sp.channel.callback.ChLogoutCallback;
import com.sp.channel.callback.ChPayCallback;
import com.sp.channel.callback.IChannelAPI;
import com.sp.channel.entity.ConfigParams;
import com.sp.channel.entity.XGameData;
import com.sp.channel.entity.XPayOrder;
import com.sp.channel.master.SPMasterAPI;
import com.sp.sdk.core.SPSDKStatusCode;

public class SPChannelAPI implements IChannelAPI {

	/**
	 * 垂直方向
	 */
	public static final int ORIENTATION_VERTICAL = 1;
	/**
	 * 水平方向
	 */
	public static final int ORIENTATION_HORIZONTAL = 2;
	private Activity mGameActivity;
	private XGameData mXGameData;
	private ChLoginCallback mChLoginCallback;
	private ChLogoutCallback mChLogoutCallback;
	private ChPayCallback mChPayCallback;
	private ConfigParams mConfigParams;

	private boolean isRunSplash = false;

	private SPChannelAPI() {

	}

	/**
	 * The instance is built once, when this call first loads the holder class; the private
	 * constructor keeps other code from creating more.
	 */
	public static SPChannelAPI getInstance() {
		return SPChannelAPIHolder.INSTANCE;
	}

	private static class SPChannelAPIHolder {
		private static final SPChannelAPI INSTANCE = new SPChannelAPI();
	}

	/**
	 * Finishes synchronously: the success code and message reach initListener before init returns,
	 * and a null initListener would throw.
	 */
	@Override
	public void init(Activity context, ConfigParams configParams,
			ChInitCallback initListener) {
		mGameActivity = context;
		mConfigParams = configParams;

		initListener.onResult(SPSDKStatusCode.SUCCESS, "初始化成功");
	}

	/**
	 * Only keeps the callback; nothing here starts a login or calls it.
	 */
	@Override
	public void login(ChLoginCallback callBack) {
		this.mChLoginCallback = callBack;

	}

	@Override
	public void setLogoutListener(ChLogoutCallback chLogoutCallback) {
		this.mChLogoutCallback = chLogoutCallback;
	}

	/**
	 * The caller's callback is both stored and captured by the wrapper, which forwards every
	 * XPayOrder from SPMasterAPI unchanged and skips the forward when the callback is null.
	 */
	@Override
	public void pay(String price, String extend_info, String productId,
			String productName, ChPayCallback callBack) {
		this.mChPayCallback = callBack;
		SPMasterAPI.getInstance().spPay(price, extend_info, productId,
				productName, new ChPayCallback() {

					@Override
					public void onResult(XPayOrder xPayOrder) {
						if (xPayOrder.getStatus() == SPSDKStatusCode.PAYING) {
							xPayOrder.toString();
						}
						if (callBack != null) {
							callBack.onResult(xPayOrder);
						}

					}
				});
	}

	@Override
	public void setGameData(XGameData gameData) {
		this.mXGameData = gameData;

	}

	/**
	 * logout and both exit overloads do nothing, so a given ChExitListener is never called.
	 */
	@Override
	public void logout() {

	}

	@Override
	public void exit() {

	}

	@Override
	public void exit(ChExitListener chExitListener) {

	}

	@Override
	public void onCreate(Activity gameActivity, Bundle savedInstanceState) {
		mGameActivity = gameActivity;
	}

	@Override
	public void onActivityResult(Activity gameActivity, int requestCode, int resultCode,
			Intent data) {
		this.mGameActivity = gameActivity;
	}

	@Override
	public void onRequestPermissionsResult(Activity gameActivity,
			int requestCode, String[] permissions, int[] grantResults) {
		this.mGameActivity = gameActivity;
	}

	@Override
	public void onStart(Activity gameActivity) {
		this.mGameActivity = gameActivity;
	}

	@Override
	public void onResume(Activity gameActivity) {
		this.mGameActivity = gameActivity;
	}

	@Override
	public void onPause(Activity gameActivity) {
		this.mGameActivity = gameActivity;
	}

	@Override
	public void onStop(Activity gameActivity) {
		this.mGameActivity = gameActivity;
	}

	@Override
	public void onRestart(Activity gameActivity) {
		this.mGameActivity = gameActivity;
	}

	@Override
	public void onNewIntent(Activity gameActivity, Intent intent) {
		this.mGameActivity = gameActivity;
	}

	@Override
	public void onBackPressed(Activity gameActivity) {
		this.mGameActivity = gameActivity;
	}

	@Override
	public void onDestroy(Activity gameActivity) {
		this.mGameActivity = gameActivity;
	}
}

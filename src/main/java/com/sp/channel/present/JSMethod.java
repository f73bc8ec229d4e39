/*
 * Exposes methods that JavaScript in a WebView can call through @JavascriptInterface: copying text
 * to the clipboard, opening a QQ chat, saving a referer preference, and reporting page events back
 * to the app. The two event methods send broadcasts with the action "action_js_callback_result",
 * and receivers tell them apart by the "type" extra. Every method uses the Activity passed to the
 * one-argument constructor.
 */
package com.sp.channel.present;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.sp.channel.utils.ToastUtils;
import com.sp.channel.utils.XPreferenceUtil;

public class JSMethod {
	private Activity mContext;

	public JSMethod() {
		super();
	}

	public JSMethod(Activity activity) {
		super();
		this.mContext = activity;
	}

	@JavascriptInterface
	public void copy(String str) {
		// The toast is shown before the clipboard is touched, so it appears even if fetching the
		// clipboard service fails.
		ToastUtils.toastShort(mContext, "已经复制在剪切板中了哦！");
		cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(str);
	}

	ClipboardManager cmb;
	private ClipboardManager myClipboard;
	private ClipData myClip;

	/**
	 * 这里传入的是qq号，，用来开启qq聊天
	 */
	@JavascriptInterface
	public void startQQ(final String qq) {
		try {
			// The qq value is appended to the uin query parameter as given, without URL encoding.
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
			// If no installed app handles the mqqwpa scheme, startActivity throws
			// ActivityNotFoundException, which is caught below and turned into a toast.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.toastShort(mContext, "QQ启动失败,请检查是否安装QQ");
		}

	}

	/**
	 * 这里更新referer
	 */
	@JavascriptInterface
	public void setReferer(String referer) {
		XPreferenceUtil.savePreference(mContext, "referer", referer);
	}

	/**
	 * 实名认证回调
	 */
	@JavascriptInterface
	public void onVerifyResult(int status, String msg) {
		Intent intent = new Intent();
		intent.setAction("action_js_callback_result");
		intent.putExtra("status", status);
		// The type "idcard_verify" lets receivers of the shared action pick out this callback and
		// read its status and msg extras.
		intent.putExtra("type", "idcard_verify");
		intent.putExtra("msg", msg);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 关闭wv
	 */
	@JavascriptInterface
	public void wv_close() {
		Intent intent = new Intent();
		intent.setAction("action_js_callback_result");
		// Only the type is sent, so a receiver reading status or msg here gets its default value.
		intent.putExtra("type", "close_page");
		mContext.sendBroadcast(intent);
	}
}

/*
 * Shows one post-login banner pinned to the top of the screen, added straight to the WindowManager
 * rather than through a dialog. Static fields hold the single view and its window manager. isShown
 * stops showPopupWindow from adding a second view until hidePopupWindow removes the first.
 * setUpView fills in the user name and banner, wires a banner link and a logout button, and starts
 * a timer that hides the inner layout.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.channel.activity.CommonWebView;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.core.SPGameSDK;

public class WindowUtils  {
	private static View mView = null;
	private static WindowManager mWindowManager = null;
	private static Context mContext = null;
	public static Boolean isShown = false;

	public static void showPopupWindow(final Context context,String userName,String banner,final String url) {
		// A second call while the banner is still attached returns at once, so views never stack.
		if (isShown) {
			return;
		}
		isShown = true;
		mContext = context.getApplicationContext();
		mWindowManager = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE);
		mView = setUpView(context,userName,banner,url);

		// type 99
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,99,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,PixelFormat.TRANSLUCENT);
		params.x =0;
		params.y = 0;
		// The same format passed to the constructor.
		params.format=PixelFormat.TRANSLUCENT;
		// These override the constructor's WRAP_CONTENT width so the banner spans the full width
		// at the top. The flags keep it from taking focus and let touches outside it reach the
		// window below.
		params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.TOP;

		mWindowManager.addView(mView, params);
	}

	private static View setUpView(final Context context,String userName,String banner,final String url) {
		View view = LayoutInflater.from(context).inflate(XResourceUtil.getLayoutId(context, "cs_dialog_login_success"), null);
		final RelativeLayout rl = (RelativeLayout) view.findViewById(XResourceUtil.getId(context, "relativeLayout"));

		TextView bannerView = (TextView) view.findViewById(XResourceUtil.getId(context, "test"));
		TextView userNameView = (TextView) view.findViewById(XResourceUtil.getId(context, "login_success_name"));

		userNameView.setText(userName);

		bannerView.setText(banner);
		// A url of "#" leaves the banner unclickable. Any other url opens CommonWebView, titled
		// with the "broadcast" string resource.
		if(!url.equals("#")) {
			bannerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CommonWebView.startCommonWebView(context, context.getString(XResourceUtil.getStringId(context, "broadcast")), url, "copyCard");

				}
			});
		}

		TextView returnAccountsView = (TextView) view.findViewById(XResourceUtil.getId(context, "tv_return_accounts"));
		returnAccountsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

					// The order is: notify the logout listener if one is set, send the
					// com.cs.csgamesdk.logout broadcast, then remove the overlay.
					if (SPGameSDK.defaultSDK().getLogoutListener() != null)
					{
						SPGameSDK.defaultSDK().getLogoutListener().onLogout();
					}
					Intent logoutIntent = new Intent("com.cs.csgamesdk.logout");
					context.sendBroadcast(logoutIntent);
					WindowUtils.hidePopupWindow();
			}
		});

		// The interval equals the total duration, so onTick does no work. After 3000 ms only rl is
		// hidden; the window stays added and isShown stays true until hidePopupWindow runs.
		CountDownTimer timer = new CountDownTimer(3000,3000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				rl.setVisibility(View.GONE);
			}
		};
		timer.start();

		return view;
	}

	public static void hidePopupWindow() {
		// After removal, isShown becomes false, so repeated calls do nothing. mView keeps its last
		// value.
		if (isShown && null != mView) {
			mWindowManager.removeView(mView);
			isShown = false;
		}
	}
}

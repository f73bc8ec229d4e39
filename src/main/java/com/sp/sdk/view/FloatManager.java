/*
 * Holds a single manager for the floating button. It builds a FloatLayout with a shared
 * WindowManager.LayoutParams, adds it to the window and removes it. A tap on the button opens a
 * popup menu on the side stored in preferences. Menu entries close the popup, which restarts the
 * button's hide timer, and open the account activity or web pages. createView must run before
 * upUIView, and isDisplay stops the view from being added twice.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sp.channel.activity.CommonWebView;
import com.sp.channel.master.Constant;
import com.sp.channel.utils.XPreferenceUtil;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.activity.PersonalActivity;
import com.sp.sdk.core.SPGameSDK;
import com.sp.sdk.logic.NoDuplicateClickListener;
import com.sp.sdk.utils.ButtonUtil;
import com.sp.sdk.utils.PreferenceManager;

public class FloatManager {

	FloatLayout floatLayout;
	private WindowManager wm;
	/**
	 * The one params object handed to every FloatLayout, which fills in type, flags, gravity, size
	 * and position before addView uses it.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	private boolean isDisplay = false;
	private Activity context;
	private int postDelayedTime = 20;
	private PreferenceManager mPreferenceManager;

	private View popupView;
	private PopupWindow popupWindow;
	private boolean isRight;
	private boolean isHide;
	private static FloatManager instance = null;
	private SecondFloatView secondFloatView;
	private String serverid;
	private String roleid;
	private String sdkuid;
	private String type;

	private String cText;
	private boolean isOneClick = true;

	/**
	 * Lazy double-checked creation; the first Activity passed is kept, and later arguments are
	 * ignored until clean() clears the instance.
	 */
	public static FloatManager getInstance(Activity context) {
		if (instance == null) {
			synchronized (FloatManager.class) {
				if (instance == null) {
					instance = new FloatManager(context);
				}
			}
		}
		return instance;
	}
	
	public void clean(){
		instance = null;
	}

	public FloatManager(Activity context) {
		this.context = context;
		mPreferenceManager = new PreferenceManager(context);
		wm = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			default:
				break;
			}
		}
	};
	
	/**
	 * 刷新悬浮窗显示
	 */
	public void upUIView(){
		
		floatLayout.setLeftRightResource();
		wm.updateViewLayout(floatLayout, wmParams); //刷新显示
	}

	/**
	 * 创建悬浮窗
	 * @param serverId
	 * @param roleid
	 * @param sdkuid
     */
	public void createView(String serverId, String roleid,String sdkuid) {
		if (isDisplay) {
			return;
		}

		// The FloatLayout must be built before addView because its constructor fills wmParams.
		floatLayout = new FloatLayout(context,wmParams,wm);
		floatLayout.setNoDuplicateClickListener(floatViewClick);
		wm.addView(floatLayout, wmParams);
		isDisplay = true;
		this.serverid = serverId;
		this.roleid = roleid;
		this.sdkuid = sdkuid;
		// Server, role and uid are kept with type "1"; the no-argument overload stores "0" for all
		// four.
		this.type = "1";
	}

	public void createView() {

		if (isDisplay) {
			return;
		}
		floatLayout = new FloatLayout(context,wmParams,wm);
		floatLayout.setNoDuplicateClickListener(floatViewClick);
		wm.addView(floatLayout, wmParams);
		isDisplay = true;
		this.serverid = "0";
		this.roleid = "0";
		this.sdkuid = "0";
		this.type = "0";
	}
	
	public void removeView() {
		// The "isnew" flag is cleared before the guard, so it resets even when no view is shown.
		XPreferenceUtil.savePreference(context,"isnew", false);

		if (!isDisplay) {
			return;
		}
		if (floatLayout != null) {
			// Stops the hide countdown before the view is detached.
			floatLayout.cancelTimerCount();
			wm.removeView(floatLayout);
		}
		isDisplay = false;

	}
	
	/**
	 * 监听点击事件
	 */
	private NoDuplicateClickListener floatViewClick = new NoDuplicateClickListener() {
		@Override
		public void onNoDuplicateClick(View v) {
			floatLayout.setHideNewPoint();
			isRight = mPreferenceManager.isDisplayRight();

			if (isRight) {
				popupView = View.inflate(context,XResourceUtil.getLayoutId(context,"sp_float_popup_window_right"),null);
			} else {
				popupView =  View.inflate(context, XResourceUtil.getLayoutId(context, "sp_float_popup_window_left"), null);
			}

			// 与子视图的点击进行绑定
			initView();
			popupWindow = new PopupWindow(popupView,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setTouchable(true);
			// Disabling clipping lets the popup be placed beyond the screen bounds.
			popupWindow.setClippingEnabled(false);
			if (isRight) {
				popupWindow.setAnimationStyle(XResourceUtil.getStyleId(context, "sp_popupWindowRightAnimation"));
				popupWindow.showAtLocation(floatLayout, Gravity.RIGHT, 0, 0);
			} else {
				popupWindow.setAnimationStyle(XResourceUtil.getStyleId(context, "sp_popupWindowAnimation"));
				popupWindow.showAtLocation(floatLayout, Gravity.LEFT, 0, 0);
			}

		}
	};

	/**
	 * A tap in FloatLayout does not restart its hide timer, so closing the popup restarts it here.
	 */
	private void dismissPopupWindow() {

		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;

		}
		if (floatLayout != null) {
			floatLayout.startTimerCount();
		}
	}

	public void cancelTimerCount() {
		if(floatLayout != null){
			floatLayout.cancelTimerCount();
		}
		
	}
	/**
	 * popupView 中各View点击事件
	 */
	private void initView() {

		RelativeLayout ll_float_account = (RelativeLayout) popupView
				.findViewById(XResourceUtil.getId(context, "ll_float_account"));
		LinearLayout ll_float_package = (LinearLayout) popupView
				.findViewById(XResourceUtil.getId(context, "ll_float_package"));
		LinearLayout ll_float_share = (LinearLayout) popupView
				.findViewById(XResourceUtil.getId(context, "ll_float_share"));
		LinearLayout ll_float_setting = (LinearLayout) popupView
				.findViewById(XResourceUtil.getId(context, "ll_float_setting"));
		LinearLayout ll_float_mainbtn = (LinearLayout) popupView
				.findViewById(XResourceUtil.getId(context,"ll_float_main_btn"));
		LinearLayout ll_float_app = (LinearLayout) popupView
				.findViewById(XResourceUtil.getId(context,"ll_float_app"));


		// 分享
		ll_float_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dismissPopupUnlessFastDoubleClick(v);
			}
		});
		
		// The popup's copy of the main button closes the popup without the double-click check.
		ll_float_mainbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				dismissPopupWindow();
			}
		});
		
		
		// 跳转 账号管理页面
		ll_float_account.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Only the dismissal depends on the double-click check; the activity starts on
				// every tap.
				dismissPopupUnlessFastDoubleClick(v);
				Intent intent = new Intent(context,
						PersonalActivity.class);
				context.startActivity(intent);

			}
		});
		//app管理
		ll_float_app.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// 游戏点卡
		ll_float_package.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String gameId = SPGameSDK.defaultSDK().getGameParams()
						.getGameId();
				dismissPopupUnlessFastDoubleClick(v);

				// Appends the session id, the game id and a fixed system=android parameter to the
				// card page URL.
				String url = Constant.NO_LOGO_GAME_CARD_URL
						+ "&session_id="
						+ SPGameSDK.defaultSDK().getSessionId() + "&gid="
						+ gameId + "&system=android";
				CommonWebView.startCommonWebView(context, context
						.getString(XResourceUtil.getStringId(context,"title_package")), url,
						"copyCard");

			}
		});

		// 客服反馈
		ll_float_setting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissPopupUnlessFastDoubleClick(v);

				CommonWebView.startCommonWebView(context,
						context.getString(XResourceUtil.getStringId(context,"txt_appeal")),
						Constant.SPECIAL_KEFU_URL, "SPApi");

			}
		});
	}


	public void imlogin(String imaccid,String imtoken,String imcusid) {
	}


	/**
	 * 防重复点击
	 * @param v
	 */
		public void dismissPopupUnlessFastDoubleClick(View v){
			// When ButtonUtil reports a fast repeat for this view id, nothing happens and the
			// popup stays open.
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
			}else{
				dismissPopupWindow();
			}
		}

	public boolean isOneClick() {
		return isOneClick;
	}

	public void setOneClick(boolean oneClick) {
		isOneClick = oneClick;
	}

}

/*
 * Works like BaseDialog but uses the MyDialogStyle theme and different proportions. onCreate drops
 * the title bar and runs loadLayout, findViewById, processLogic and setListener in that order. It
 * then sizes the window: portrait height is 0.6 of the width, and landscape width is half the
 * width metric. The String helpers resolve resource names to ids, and OnDialogListener lets
 * implementers receive the clicked image view.
 */
package com.sp.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.utils.CommonUtil;

public abstract class CSDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Scales the dip sizes below. It is 1 in the boolean constructor, and only that constructor
	 * can set mMatchParent to true.
	 */
	private float mScale;
	private boolean mMatchParent;
	private int  gravity_direction=Gravity.CENTER;
	
	/**
	 * With matchParent false, the dialog is sized at scale 1.
	 */
	public CSDialog(Context context, boolean matchParent) {
		super(context, XResourceUtil.getStyleId(context, "MyDialogStyle"));
		mMatchParent = matchParent;
		this.mScale=1;
	}

	public CSDialog(Context context,float scale) {
		
		super(context, XResourceUtil.getStyleId(context, "MyDialogStyle"));
		this.mScale=scale;
		
	}
	public CSDialog(Context context, float scale, int gravity) {
		
		super(context, XResourceUtil.getStyleId(context, "MyDialogStyle"));
		this.mScale=scale;
		this.gravity_direction=gravity;
	}
	public CSDialog(Context context, float scale, String style) {
		
		// style must parse as a decimal resource id, or the constructor throws
		// NumberFormatException.
		super(context, Integer.parseInt(style));
		this.mScale=scale;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before initView sets the content, which is why super.onCreate and initView
		// follow it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();

		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		if (mMatchParent) {
			layoutParams.width = CommonUtil.getWidthMetrics(getContext());
			layoutParams.height = CommonUtil.getHeightMetrics(getContext());
		} else {
			int direction = CommonUtil.getScreenDirection(getContext());
			if (direction == Configuration.ORIENTATION_PORTRAIT) {
				int width = CommonUtil.getScreenWidth(getContext());
				if (width >= 720) {
					layoutParams.width = CommonUtil.dip2px(getContext(), 420 * mScale);
				} else if (width >= 480) {
					layoutParams.width = CommonUtil.dip2px(getContext(), 380 * mScale);
				} else {//竖屏小于480px（320px）
					// Screens narrower than 480 take 90% of the width metric (320 gives 288) with
					// no scaling.
					layoutParams.width = (CommonUtil.getWidthMetrics(getContext())) * 9 / 10;
				}
				// Height is 0.6 of the width, times mScale again. A width of 840 px at scale 1
				// gives 504.
				layoutParams.height = (int) (layoutParams.width * (0.6f) * mScale);
			} else {
				int height = CommonUtil.getScreenHeight(getContext());
				if (height >= 720) {
					layoutParams.height = CommonUtil.dip2px(getContext(), 420 * mScale);
				} else if (height >= 480) {
					layoutParams.height = CommonUtil.dip2px(getContext(), 380 * mScale);
				} else {
					// Short landscape screens use 88% of the height metric times mScale, so 400 at
					// scale 1 gives 352.
					layoutParams.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
				}
				// Landscape width is half the width metric, unscaled, so 1280 gives 640.
				layoutParams.width = (CommonUtil.getWidthMetrics(getContext())) * 8 / 16;
			}
		}

		layoutParams.gravity = gravity_direction;
		window.setAttributes(layoutParams);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * The hook order matters: views can only be found once loadLayout has set the layout, and
	 * listeners attach to those views.
	 */
	private void initView() {
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}

	public void setContentView(String layoutResID) {
		int layoutID = XResourceUtil.getLayoutId(getContext(), layoutResID);
		super.setContentView(layoutID);
	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	public View findViewById(String id) {
		return super.findViewById(XResourceUtil.getId(getContext(), id));
	}


	/**
	 * Implementers are handed the view that was clicked.
	 */
	public interface OnDialogListener {
		//处理图片是否点击
		void onImageClick(View view);

	}


	/**
	 * 获取布局
	 */
	protected abstract void loadLayout();

	/**
	 * 查找View
	 */
	protected abstract void findViewById();

	/**
	 * 处理逻辑
	 */
	protected abstract void processLogic();

	/**
	 * 设置监听器
	 */
	protected abstract void setListener();

}

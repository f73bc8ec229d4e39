/*
 * Base for SDK dialogs themed sp_DialogStyle; it sizes its window from the screen orientation and
 * size. onCreate drops the title bar, then initView calls the subclass hooks loadLayout,
 * findViewById, processLogic and setListener in that order. Only after that does it set a
 * transparent background, the size and the gravity. The String overloads of setContentView and
 * findViewById turn resource names into ids through XResourceUtil.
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

public abstract class BaseDialog extends Dialog implements View.OnClickListener{
	
	
	/**
	 * mScale multiplies the dip sizes, and mMatchParent selects full-screen size. The float
	 * constructors leave mMatchParent false.
	 */
	private float mScale;
	private boolean mMatchParent;
	private int  gravity_direction =Gravity.CENTER;
	
	/**
	 * With matchParent false, the dialog is sized at scale 1.
	 */
	public BaseDialog(Context context,boolean matchParent) {
		
		super(context,XResourceUtil.getStyleId(context, "sp_DialogStyle"));
		mMatchParent = matchParent;
		this.mScale=1;
	}
	public BaseDialog(Context context,float scale) {
		
		super(context,XResourceUtil.getStyleId(context, "sp_DialogStyle"));
		this.mScale=scale;
		
	}
	public BaseDialog(Context context,float scale,int gravity) {
		
		super(context,XResourceUtil.getStyleId(context, "sp_DialogStyle"));
		this.mScale=scale;
		this.gravity_direction=gravity;
	}
	
	public BaseDialog(Context context,float scale,String style) {
		
		// style must be a decimal resource id, because parseInt throws NumberFormatException on
		// anything else.
		super(context, Integer.parseInt(style));
		this.mScale=scale;
		
		
	}

	protected void onCreate(Bundle savedInstanceState) {
		// This must run before any content is set, which happens inside initView, so it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();

		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = window.getAttributes();

		if (mMatchParent) {
			
			lp.width = CommonUtil.getWidthMetrics(getContext());
			lp.height = CommonUtil.getHeightMetrics(getContext());
		}else {
			
			int direction = CommonUtil.getScreenDirection(getContext());
			// Portrait sizing applies mScale to the width and again to the height. If lp.width
			// comes out as 840 px at scale 1, the height is (int)(840*1.6/1.5) = 896.
			if (direction == Configuration.ORIENTATION_PORTRAIT) {
				int width = CommonUtil.getScreenWidth(getContext());
				if (width >= 720) {
					lp.width = CommonUtil.dip2px(getContext(), (280+100+40)*(mScale));
				}else if (width >= 480) {
					lp.width = CommonUtil.dip2px(getContext(), (280+60+40)*(mScale));
				}else {//竖屏小于480px（320px）
					// Narrow screens take 90% of the width metric, so 320 gives 288, and mScale is
					// not applied to the width here.
					lp.width = (CommonUtil.getWidthMetrics(getContext()))*9/10;
				}
				lp.height = (int) (lp.width * (1.6f/1.5f)*(mScale));
			}else {
				int height = CommonUtil.getScreenHeight(getContext());
				if (height >= 720) {
					lp.height = CommonUtil.dip2px(getContext(), (280+100+40)*(mScale));
				}else if (height >= 480) {
					lp.height = CommonUtil.dip2px(getContext(), (280+60+40)*(mScale));
				}else {
				lp.height = (int) (CommonUtil.getHeightMetrics(getContext())*0.88f*(mScale));
				}
				// In landscape the width is always 9/16 of the width metric, unscaled, so 1280
				// gives 720.
				lp.width = (CommonUtil.getWidthMetrics(getContext()))*9/16;
			}
		}
		lp.gravity = gravity_direction;
		window.setAttributes(lp);
		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);

	}
	//初始化view或者数据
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

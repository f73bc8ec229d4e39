/*
 * Confirmation dialog whose tip text, button labels and button click handlers are set by the
 * caller. The first two constructors inflate the select_confirm_dialog layout, keep references to
 * the tip, cancel and sure TextViews, and block back-key and outside-touch cancelling. The setters
 * then write into those views. Nothing in the class dismisses the dialog, so the caller's click
 * listeners decide when it closes.
 */
package com.sp.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.channel.utils.XResourceUtil;

public class PayErrorDialog extends Dialog{
	
	private TextView mTipText;
	private TextView mCancelText;
	private TextView mConfirmText; 
	
	public PayErrorDialog(Context context) {
		super(context, XResourceUtil.getStyleId(context, "sp_edit_dialog"));
		View contentView = LayoutInflater.from(context).inflate(
				XResourceUtil.getLayoutId(context, "select_confirm_dialog"), null);
		// Only the dialog_view LinearLayout from the inflated tree becomes the content, and it is
		// laid out to fill the window.
		LinearLayout contentDialog = (LinearLayout) contentView
				.findViewById(XResourceUtil.getId(context, "dialog_view"));

		mTipText =  (TextView) contentView.findViewById(XResourceUtil.getId(context, "tip_text"));
		mCancelText =  (TextView) contentView.findViewById(XResourceUtil.getId(context, "cancel"));
		mConfirmText =  (TextView) contentView.findViewById(XResourceUtil.getId(context, "sure")); 
		// With both settings off, the back key and taps outside the window do not close the
		// dialog, so the two buttons are the way out.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		setContentView(contentDialog, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	public PayErrorDialog(Context context, int themeResId) {
		super(context, XResourceUtil.getStyleId(context, "sp_edit_dialog"));
		View contentView = LayoutInflater.from(context).inflate(
				XResourceUtil.getLayoutId(getContext(), "select_confirm_dialog"), null);
		LinearLayout contentDialog = (LinearLayout) contentView
				.findViewById(XResourceUtil.getId(getContext(), "dialog_view"));

		mTipText =  (TextView) contentView.findViewById(XResourceUtil.getId(getContext(), "tip_text"));
		mCancelText =  (TextView) contentView.findViewById(XResourceUtil.getId(getContext(), "cancel"));
		mConfirmText =  (TextView) contentView.findViewById(XResourceUtil.getId(getContext(), "sure")); 
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		setContentView(contentDialog, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	public PayErrorDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		// Only the base Dialog is set up here: no layout is inflated and no views are looked up.
		super(context, cancelable, cancelListener);
	}

	
	/**
	 * 设置提示文字
	 */
	public void setTipText(String text) {
		mTipText.setText(text);
	}
	
	/**
	 * 设置取消按钮文字
	 */
	public void setCancelText(String text) {
		mCancelText.setText(text);
	}
	
	/**
	 * 设置确认按钮文字
	 */
	public void setConfirmText(String text) {
		mConfirmText.setText(text);
	}
	
	/**
	 * 设置确认按钮监听
	 */
	public void setOnConfirmListener(View.OnClickListener onClickListener) {
		// The new listener replaces any earlier one on the sure view.
		mConfirmText.setOnClickListener(onClickListener); 
	}
	
	/**
	 * 设置取消按钮监听
	 */
	public void setOnCancelListener(View.OnClickListener onClickListener) {
		mCancelText.setOnClickListener(onClickListener); 
	}
	
	/**
	 * 设置取消按钮状态(true:隐藏取消,false:显示取消)
	 */
	public void setCancelIsGone(boolean isTipDialog) { 
		if (isTipDialog) { 
			// GONE, unlike INVISIBLE, also frees the view's space in the layout.
			mCancelText.setVisibility(View.GONE);
		}else{
			mCancelText.setVisibility(View.VISIBLE);
		}
	}
	
	
}

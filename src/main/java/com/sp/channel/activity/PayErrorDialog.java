/*
 * Builds a dialog from the sp_select_confirm_dialog layout with a tip text and confirm, cancel and
 * "other" buttons. The caller sets their texts, click listeners and visibility after construction.
 * Buttons do nothing until a listener is given, and saveAccountPic also renders the dialog view to
 * a PNG file.
 */
package com.sp.channel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PayErrorDialog extends Dialog {

	private TextView mTipText;
	private TextView mCancelText;
	private TextView mConfirmText;
	private TextView mOther;
	private LinearLayout mLlOtt;
	
	public PayErrorDialog(Context context) {
		// Uses the edit_dialog style resolved by name; only the dialog_view part of the inflated
		// layout becomes the content, filling the window.
		super(context, XResourceUtil.getStyleId(context, "edit_dialog"));
		View contentView = LayoutInflater.from(context).inflate(XResourceUtil.getLayoutId(context, "sp_select_confirm_dialog"), null);
		LinearLayout mDialogView = (LinearLayout)contentView.findViewById(XResourceUtil.getId(context,"dialog_view"));

		mTipText = (TextView) contentView.findViewById(XResourceUtil.getId(context,"tip_text"));
		mCancelText = (TextView) contentView.findViewById(XResourceUtil.getId(context,"cancel"));
		mConfirmText = (TextView) contentView.findViewById(XResourceUtil.getId(context,"sure"));
		mOther = (TextView) contentView.findViewById(XResourceUtil.getId(context,"other"));
		mLlOtt = (LinearLayout) contentView.findViewById(XResourceUtil.getId(context,"ll_ott"));

		// Back presses and outside touches are both ignored, so closing depends on a button
		// listener calling dismiss.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(mDialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

	}


	/**
	 * Same setup as the first constructor, but with a theme from the caller; resources are looked
	 * up through getContext(), the themed context.
	 */
	public PayErrorDialog(Context context,int theme) {
		super(context, theme);
		View contentView = LayoutInflater.from(context).inflate(XResourceUtil.getLayoutId(getContext(), "sp_select_confirm_dialog"), null);
		LinearLayout mDialogView = (LinearLayout)contentView.findViewById(XResourceUtil.getId(getContext(),"dialog_view"));

		mTipText = (TextView) contentView.findViewById(XResourceUtil.getId(getContext(),"tip_text"));
		mCancelText = (TextView) contentView.findViewById(XResourceUtil.getId(getContext(),"cancel"));
		mConfirmText = (TextView) contentView.findViewById(XResourceUtil.getId(getContext(),"sure"));
		mOther = (TextView) contentView.findViewById(XResourceUtil.getId(getContext(),"other"));
		mLlOtt = (LinearLayout) contentView.findViewById(XResourceUtil.getId(getContext(),"ll_ott"));

		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(mDialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public PayErrorDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		this(context);
		// Restores cancelability when asked; the DialogInterface listener goes to Dialog's own
		// method, not the click-listener overload below.
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
	}

	public void setTipText(String txt){
		mTipText.setText(txt);
	}
	
	public void setCancelText(String txt){
		mCancelText.setText(txt);
	}
	
	public void setConfirmText(String txt){
		mConfirmText.setText(txt);
	}

    public void setOtherText(String txt){
        mOther.setText(txt);
    }
	
	public void setOnConfirmListener(android.view.View.OnClickListener onConfirmListener){
		mConfirmText.setOnClickListener(onConfirmListener);
	}

	/**
	 * Overloads Dialog.setOnCancelListener by parameter type; this one only sets the cancel
	 * button's click listener and does not fire when the dialog is cancelled.
	 */
	public void setOnCancelListener(android.view.View.OnClickListener onCancelListener){
		mCancelText.setOnClickListener(onCancelListener);
	}
	
	public void setOnOtherListener(android.view.View.OnClickListener onOtherListener){
		mOther.setOnClickListener(onOtherListener);
	}

	/**
	 * true hides both the cancel button and ll_ott, leaving a one-button tip; false shows both
	 * again.
	 */
	public void setCancelIsGone(boolean isTipDialog){
        // true 是提示对话框 反之是 确认对话框
		if(isTipDialog){
			mCancelText.setVisibility(View.GONE);
			mLlOtt.setVisibility(View.GONE);
		}else{
			mCancelText.setVisibility(View.VISIBLE);
			mLlOtt.setVisibility(View.VISIBLE);
		}
	}

	public void setOtherIsGone(boolean isTipDialog){
		if(isTipDialog){
            mOther.setVisibility(View.GONE);
		}else{
            mOther.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Draws dialog_view onto a bitmap and writes it as a PNG to the external storage root, named
	 * "sp_" + username + "_" + a 14-digit yyyyMMddHHmmss time + ".png". For example, username
	 * "abc" gives sp_abc_ followed by 14 digits.
	 */
	public void saveAccountPic(String username){
		WindowManager wm = (WindowManager) getContext().getSystemService( Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String time = formatter.format(curDate);
		String imgFile = Environment.getExternalStorageDirectory().getAbsolutePath()+"/sp_"+username+"_"+time+".png";
		View rootView = findViewById(XResourceUtil.getId(getContext(),"dialog_view"));
		// The bitmap takes the full display size, not the view's, so any area the view does not
		// draw stays transparent.
		Bitmap bitmap=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bitmap);
		rootView.draw(canvas);
		File file=new File(imgFile);
		FileOutputStream out = null;
		try {
			// If the file cannot be opened, the error is printed and nothing is written.
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// PNG is lossless, so the quality value 100 has no effect; the stream is closed right
		// after.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		IOUtils.closeCloseable(out);
	}
}

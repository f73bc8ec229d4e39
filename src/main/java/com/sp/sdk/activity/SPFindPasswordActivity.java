/*
 * Shows a recovery menu that offers account recovery, password recovery and a back button. The
 * username received in the starting intent is passed on to FindPasswordActivity when password
 * recovery is chosen.
 */
package com.sp.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.channel.activity.BaseActivity;
import com.sp.channel.utils.XResourceUtil;

/**
 * 找回密码
 */
public class SPFindPasswordActivity extends BaseActivity {
	private ImageView mImgFindPassword;
	private ImageView mImgFindAccount;
	private ImageView mImgBack;
	private TextView mTitleTextFindPw;

	/**
	 * Read from the "username" extra in getExtraParams. It may be null if the caller did not
	 * supply that extra.
	 */
	private String mUserName;

	public void onClick(View v) {
		if (v.getId() == XResourceUtil.getId(this, "im_forget_password")) {
			findPassword();

		} else if (v.getId() == XResourceUtil.getId(this, "im_forget_name")) {
			findAccount();

		} else if (v.getId() == XResourceUtil.getId(this, "img_findpwd_back")) {
			finish();
		}
	}

	/**
	 * 找回账号
	 */
	private void findAccount() {
		Intent intent = new Intent(this, AccountFindActivity.class);
		startActivity(intent);
	}

	/**
	 * 找回密码
	 */
	private void findPassword() {
		// Forwards the username under the key "userName" and starts the activity in a new task.
		Intent forgetPassword = new Intent(this, FindPasswordActivity.class);
		forgetPassword.putExtra("userName", mUserName);
		forgetPassword.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(forgetPassword);
	}

	@Override
	protected void findViewById() {
		mImgFindPassword = (ImageView) findViewById(XResourceUtil.getId(this, "im_forget_password"));
		mImgFindAccount = (ImageView) findViewById(XResourceUtil.getId(this, "im_forget_name"));
		mImgBack = (ImageView) findViewById(XResourceUtil.getId(this, "img_findpwd_back"));
		mTitleTextFindPw = (TextView) findViewById(XResourceUtil.getId(this, "title_text_find_pw"));
	}

	@Override
	protected void loadViewLayout() {
		setContentView(XResourceUtil.getLayoutId(this, "sp_forgetpassword"));
	}

	@Override
	protected void processLogic() {
		// The switch is on the constant 3, so case 3 runs and the title text is set to an empty
		// string.
		switch (3) {
		case 0:

			break;
		case 1:
			mTitleTextFindPw.setText(XResourceUtil.getStringId(this, "qr_game"));

			break;
		case 2:
			mTitleTextFindPw.setText("");

			break;
		case 3:
			mTitleTextFindPw.setText("");

			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		mImgFindAccount.setOnClickListener(this);
		mImgFindPassword.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
	}

	@Override
	protected void getExtraParams() {
		Intent intent = getIntent();
		mUserName = intent.getStringExtra("username");

	}
}

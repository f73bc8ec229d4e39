/*
 * Lets the user set a new password for the stored account that matches the SDK's current user
 * name, which processLogic loads and displays. Pressing modify runs modifyPassword: it works out
 * the old password, checks the two new entries, and posts a "pwd_up" request with the device IMEI
 * and session ID to Constant.USER_SECURITY. On status "0" the stored account gets the new password
 * and the dialog closes. In either case the server's message is then shown through mHandler.
 */
package com.sp.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.channel.http.OKHttpCallback;
import com.sp.channel.http.OkHttp;
import com.sp.channel.http.OkHttpParams;
import com.sp.channel.master.Constant;
import com.sp.channel.utils.XDeviceManager;
import com.sp.channel.utils.XPreferenceUtil;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.core.SPGameSDK;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.Response;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.view.BaseDialog;

/**
 * 修改密码
 */

public class ModifyPasswordDialog extends BaseDialog {

    private TextView mTxtUserName;
    private EditText mEtNewPassword;
    private EditText mEtRepeatPassword;
    private Button mBtnModify;

    private ImageView mImgBack;

    /**
     * This is null when no stored account matches the SDK user name. modifyPassword then shows a
     * message and sends nothing.
     */
    private Account mLastLoginAccount;

    private String oldPassword;

    public ModifyPasswordDialog(Context context) {
        super(context,true);
    }

    @Override
    protected void findViewById() {
        mTxtUserName = (TextView) findViewById(XResourceUtil.getId(getContext(), "txt_modifypwd_username"));
        mEtNewPassword = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_modifypwd_newpassword"));
        mEtRepeatPassword = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_modifypwd_repeatpassword"));
        mBtnModify = (Button) findViewById(XResourceUtil.getId(getContext(), "btn_modifypwd_modify"));
        mImgBack = (ImageView) findViewById(XResourceUtil.getId(getContext(), "img_modifypwd_back"));
    }

    @Override
    protected void processLogic() {
        mLastLoginAccount = CommonUtil.getLoginAccount(SPGameSDK.defaultSDK().getUsername());
        // The name label stays unchanged when no stored account is found.
        if (mLastLoginAccount != null)
            mTxtUserName.setText(mLastLoginAccount.getUserName());
    }

    @Override
    protected void setListener() {
        mBtnModify.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == XResourceUtil.getId(getContext(), "btn_modifypwd_modify")) {
            modifyPassword();
        } else if (v.getId() == XResourceUtil.getId(getContext(), "img_modifypwd_back")) {
            dismiss();
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(XResourceUtil.getLayoutId(getContext(), "sp_dialog_modifypwd"));
    }

    private void modifyPassword() {
        final String newPassword = mEtNewPassword.getText().toString().trim();
        String repeatPassword = mEtRepeatPassword.getText().toString().trim();
        if (mLastLoginAccount == null) {
            CommonUtil.showMessage(getContext(), getContext().getString(XResourceUtil.getStringId(getContext(), "you_not_login_in_this_phone")));
            return;
        }
        String password = mLastLoginAccount.getPassword();
        String sessionId = SPGameSDK.defaultSDK().getSessionId();
        String device_imei = XDeviceManager.getInstance().getImei(getContext());

        // A stored password of exactly "*******" is replaced by the second half of the device
        // IMEI. For example, a 15-character IMEI gives substring(7), its last 8 characters.
        if ("*******".equals(password)) {
            oldPassword = device_imei.substring(device_imei.length()/2);
        } else {
            oldPassword = password;
        }

        /** 检测两次输入的新密码格式是否一致 */
        if (!CommonUtil.checkPasswordSameFormat(getContext(), newPassword, repeatPassword)) {
            return;
        }

        String qqCookie = null;
        if (mLastLoginAccount != null) {
            if (mLastLoginAccount.getType().equals("qq_login")) {
                qqCookie = XPreferenceUtil.getPreference(getContext(), "qqCookie", "");
            }
        }

        OkHttpParams params = new OkHttpParams();
        params.put("do", "pwd_up");
        params.put("device_imei", device_imei);
        params.put("password", newPassword);
        params.put("password1", repeatPassword);
        params.put("password_old", oldPassword);
        params.put("session_id", sessionId);
        // The callback captures newPassword and mLastLoginAccount from this call, so later edits
        // to the fields do not change what gets saved.
        OkHttp.getInstance(getContext()).post(Constant.USER_SECURITY, params,
                new OKHttpCallback<Response>() {
                    @Override
                    public void onSuccess(String resultStr, Response data) {
                        /** 更新手机上保存的登录账号密码 */
                        if (data.getStatus().equals("0")) {
                            CommonUtil.saveLoginAccount(getContext(), mLastLoginAccount.getUserName(), newPassword);
                            dismiss();
                        }
                        // The message is posted to mHandler, so it is shown on the thread that
                        // created mHandler, whichever thread runs this callback.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = data.getMsg();
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Unlike the success path, this shows the exception message directly from
                        // the callback rather than through mHandler.
                        CommonUtil.showMessage(getContext(), e.getMessage());
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only what == 1, posted by the success callback, is handled. Other messages are
                // ignored.
                case 1:
                    CommonUtil.showMessage(getContext(), (String) msg.obj);
                    break;
            }
        }

    };

}

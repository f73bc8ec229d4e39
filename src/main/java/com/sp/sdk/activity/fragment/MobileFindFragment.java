/*
 * Recovers a password with a phone verification code, through a chain of posts to the
 * `Constant.FIND_PASSWORD` endpoint that differ by their "step" parameter. Tapping the code button
 * posts step 2 with the username. If the status is "0", it asks for the code to be sent (step 3)
 * and starts a one-second `Timer` that counts `remain` down and messages `handler`, which relabels
 * the button on its looper. Submit posts step 4 with the code, and only an accepted code leads to
 * the step 6 password post. On success the account is saved, a broadcast goes to this app's
 * package and the host activity finishes.
 */
package com.sp.sdk.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sp.channel.activity.CommonWebView;
import com.sp.channel.http.OKHttpCallback;
import com.sp.channel.http.OkHttp;
import com.sp.channel.http.OkHttpParams;
import com.sp.channel.master.Constant;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.entity.Response;
import com.sp.sdk.utils.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 找回密码：手机找回
 */

public class MobileFindFragment extends BaseFragment{

    private EditText mEtUserName, mEtValidateCode, mEtNewPassword;
    private Button mBtnValidateCode, mBtnSubmit;//获取验证码、提交
    private String mUserName;//用户名
    /**
     * Seconds left before the code button is usable again. The timer thread decrements it and
     * `handler` reads it.
     */
    private int remain;
    private Handler handler;
    /**
     * A new `Timer` is created for each accepted step-2 reply, and `handler` cancels it once
     * `remain` reaches 0.
     */
    private Timer timer;

    private TextView mService;
    /**
     * Dispatches clicks by comparing the view id with ids looked up by resource name through
     * `XResourceUtil` on every click.
     */
    public void onClick(View v) {
        if (v.getId() == XResourceUtil.getId(getContext(), "btn_mobilefindpwd_validatecode")){//获取验证码
            getValidateCode();
        }else if (v.getId() == XResourceUtil.getId(getContext(), "btn_mobilefindpwd_submit")){//提交
            submit();
        }else if(v.getId() == XResourceUtil.getId(getContext(),"cs_service")){
            // The switch is on the constant 3, so only case 3 runs, opening the appeal page at
            // `Constant.SPECIAL_KEFU_URL`.
            switch (3){
                case 0:
                    CommonWebView.startCommonWebView(getActivity(), getString(XResourceUtil.getStringId(getContext(), "txt_appeal")), Constant.KEFU_URL, "SPApi");
                    break;
                case 1:
                    CommonWebView.startCommonWebView(getActivity(), getString(XResourceUtil.getStringId(getContext(), "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;
                case 2:
                    CommonWebView.startCommonWebView(getActivity(), getString(XResourceUtil.getStringId(getContext(), "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;
                case 3:
                    CommonWebView.startCommonWebView(getActivity(), getString(XResourceUtil.getStringId(getContext(), "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;
            }
        }
    }

    /**
     * Also stores the trimmed input in `mUserName`, which `modifyPassword` later saves and
     * broadcasts.
     */
    private void getValidateCode() {
        mUserName = mEtUserName.getText().toString().trim();
        // A name that fails `isUserNameCorrect50` only shows the format hint and sends no request.
        if (CommonUtil.isUserNameCorrect50(mUserName)){
            OkHttpParams params = new OkHttpParams();
            params.put("do", "cellphone");
            params.put("step", "2");
            params.put("username",mUserName);
            params.put("return_json","1");
            params.put("no_code", "1");
            // The button stays disabled while the request is in flight. It is re-enabled on a
            // non-"0" status, on failure, or when the countdown ends.
            mBtnValidateCode.setEnabled(false);
            OkHttp.getInstance(getActivity()).post(Constant.FIND_PASSWORD, params, new OKHttpCallback<Response>() {
                @Override
                public void onSuccess(String resultStr, Response data) {
                    if (data.getStatus().equals("0")){
                        sendValidateCodeToPhone();
                        // The first tick runs at delay 0, so the label starts at 59S. Ticks at 0
                        // s, 1 s … 59 s take `remain` from 59 to 0, and the tick at 59 s ends the
                        // countdown.
                        remain = 60;
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                remain--;
                                // `run` executes on the `Timer` thread, so the button is changed
                                // only through `handler`.
                                handler.sendEmptyMessage(291);
                            }
                        },0,1000);
                    }else {
                        CommonUtil.showMessage(getActivity(), "没有绑定手机号");
                        mBtnValidateCode.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    mBtnValidateCode.setEnabled(true);
                }
            });
        }else {
            CommonUtil.showMessage(getActivity(), "用户名4-20位字母 数字 下划线");
        }
    }

    /**
     * 发送验证码到手机
     */
    private void sendValidateCodeToPhone(){
        // Unlike step 2, this request carries no username.
        OkHttpParams params = new OkHttpParams();
        params.put("do", "cellphone");
        params.put("step", "3");
        params.put("return_json","1");
        OkHttp.getInstance(getActivity()).post(Constant.FIND_PASSWORD, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String resultStr, Response data) {
                // "发送成功" is shown for any completed reply; `data`'s status is not checked here.
                CommonUtil.showMessage(getActivity(),"发送成功");
            }

            @Override
            public void onFailure(Exception e) {
                CommonUtil.showMessage(getActivity(), e.getMessage());
            }
        });
    }

    /**
     * Reached only from `submit` after the server accepts the code. It reads the password field at
     * that moment.
     */
    private void modifyPassword(){
        final String newPassword = mEtNewPassword.getText().toString().trim();
        // A password that fails `isPasswordCorrect` stops here with the format hint and no
        // request.
        boolean passwordValid = CommonUtil.isPasswordCorrect(newPassword);
        if (!passwordValid){
            CommonUtil.showMessage(getActivity(), "密码6-20位字母 数字 下划线");
            return;
        }
        OkHttpParams params = new OkHttpParams();
        params.put("do", "cellphone");
        params.put("step", "6");
        params.put("password", newPassword);
        // Both password fields get the same value, so the confirmation always matches.
        params.put("password2", newPassword);
        params.put("return_json","1");
        OkHttp.getInstance(getActivity()).post(Constant.FIND_PASSWORD, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String resultStr, Response data) {
                if (data.getStatus().equals("0")){
                    CommonUtil.saveLoginAccount(getActivity(), mUserName, newPassword);
                    Intent intent = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
                    intent.putExtra("userName",mUserName);
                    intent.putExtra("password",newPassword);
                    // Limits delivery of the broadcast to receivers inside this app's package.
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                    getActivity().finish();
                }
                // Runs on both branches, showing the server's message padded with one space on
                // each side.
                CommonUtil.showMessage(getActivity(), " "+data.getMsg()+" ");
            }

            @Override
            public void onFailure(Exception e) {
                CommonUtil.showMessage(getActivity(), " "+e.getMessage()+" ");
            }
        });
    }

    /**
     * Starts the second half of the flow: check the code (step 4), then change the password (step
     * 6).
     */
    private void submit(){
        String validateCode =  mEtValidateCode.getText().toString().trim();
        // An empty or all-blank code shows a prompt and sends nothing.
        if (TextUtils.isEmpty(validateCode)){
            CommonUtil.showMessage(getActivity(), "请输入验证码");
            return;
        }

        OkHttpParams params = new OkHttpParams();
        params.put("do", "cellphone");
        params.put("step", "4");
        params.put("captcha", validateCode);
        params.put("return_json","1");
        OkHttp.getInstance(getActivity()).post(Constant.FIND_PASSWORD, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String resultStr, Response data) {
                if (data.getStatus().equals("0")){
                    modifyPassword();
                }else {
                    CommonUtil.showMessage(getActivity(), data.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                CommonUtil.showMessage(getActivity(), e.getMessage());
            }
        });
    }

    @Override
    protected void findViewById() {
        mEtUserName = findViewById(XResourceUtil.getId(getContext(), "et_mobilefindpwd_username"));
        mEtValidateCode = findViewById(XResourceUtil.getId(getContext(), "et_mobilefindpwd_validatacode"));
        mBtnValidateCode = findViewById(XResourceUtil.getId(getContext(), "btn_mobilefindpwd_validatecode"));
        mBtnSubmit = findViewById(XResourceUtil.getId(getContext(), "btn_mobilefindpwd_submit"));
        mEtNewPassword = findViewById(XResourceUtil.getId(getContext(), "et_mobilefindpwd_newpwd"));
        mService =findViewById(XResourceUtil.getId(getContext(),"cs_service"));

        // `new Handler()` binds to the looper of the thread running `findViewById`, so messages
        // sent from the timer thread are handled there. Message 291 is the only one the timer
        // sends.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 291:
                        // Shows the remaining seconds, e.g. `remain` 42 gives "42S".
                        mBtnValidateCode.setText(remain+"S");
                        if (remain == 0){
                            timer.cancel();
                            mBtnValidateCode.setEnabled(true);
                            mBtnValidateCode.setText("获取验证码");
                        }
                        break;
                    case 292:
                        mBtnValidateCode.setEnabled(true);
                        mBtnValidateCode.setText("获取验证码");
                        break;
                }
            }
        };
    }

    @Override
    protected void loadViewLayout() {
        setContentView(XResourceUtil.getLayoutId(getContext(), "sp_fm_mobilefind"));
    }

    @Override
    protected void processLogic() {
        // Pre-fills the username passed in the "userName" argument, if `getExtraParams` found one.
        mEtUserName.setText(mUserName);
    }

    @Override
    protected void setListener() {
        mBtnSubmit.setOnClickListener(this);
        mBtnValidateCode.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        // Without arguments, `mUserName` stays null until the user requests a code.
        Bundle bundle = getArguments();
        if (bundle != null){
            mUserName = bundle.getString("userName");
        }
    }
}

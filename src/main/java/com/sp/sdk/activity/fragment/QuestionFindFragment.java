/*
 * Recovers a password by answering a security question, in a single post with do=answer to
 * `Constant.FIND_PASSWORD`. The picker dialog writes the chosen question into both `question` and
 * `mTxtQuestion`. Submit reads the username, new password, answer and the displayed question,
 * checks them, then posts. On status "0" it saves the account, sends a broadcast to this app's
 * package and finishes the host activity. The server's message is shown on both outcomes.
 */
package com.sp.sdk.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.channel.activity.CommonWebView;
import com.sp.channel.http.OKHttpCallback;
import com.sp.channel.http.OkHttp;
import com.sp.channel.http.OkHttpParams;
import com.sp.channel.master.Constant;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.entity.Response;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.view.CSDialog;
import com.sp.sdk.view.SPQuestionDialog;

/**
 * @Description 通过密保找回密码
 */

public class QuestionFindFragment extends BaseFragment{

    private EditText mEtUserName, mEtNewPassword, mEtAnswer;
    private TextView mTxtQuestion;
    private Button mBtnFindPassword;
    private ImageView mImgSelectQuestion;
    private String mUserName;//用户名
    /**
     * Null until an option in the picker is tapped. `modifyPassword` refuses to post while it is
     * empty.
     */
    private String question;//选择的问题

    private TextView mService;
    /**
     * Matches the clicked view's id against ids looked up by resource name at click time.
     */
    public void onClick(View v) {
        if (v.getId() == XResourceUtil.getId(getContext(), "btn_questionfindpwd_submit")){//提交
            modifyPassword();
        }else if (v.getId() == XResourceUtil.getId(getContext(),"img_questionfindpwd_questionoptions")){//选择问题
            selectQuestion();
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
     * 选择问题
     */
    private void selectQuestion() {
        // Each of the ten `lly_question` ids maps to one fixed question string, stored in
        // `question` and shown in `mTxtQuestion`. A click on any other id changes nothing.
        final SPQuestionDialog dialog = new SPQuestionDialog(getActivity(), new CSDialog.OnDialogListener() {
            @Override
            public void onImageClick(View v) {
                if (v.getId() == XResourceUtil.getId(getContext(), "lly_question")){
                    question = "我就读的第一所学校的名称？";
                    mTxtQuestion.setText(question);
                }else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question1")){
                    question = "我最喜欢的休闲运动是什么？";
                    mTxtQuestion.setText(question);
                }else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question2")){
                    question = "我最喜欢的运动员是谁？";
                    mTxtQuestion.setText(question);
                }else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question3")){
                    question = "我最喜欢的物品的名称？";
                    mTxtQuestion.setText(question);
                }else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question4")){
                    question = "我最喜欢的歌曲？";
                    mTxtQuestion.setText(question);
                }else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question5")){
                    question = "我最喜欢的食物？";
                    mTxtQuestion.setText(question);
                }else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question6")){
                    question = "我最爱的人的名字？";
                    mTxtQuestion.setText(question);
                }else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question7")){
                    question = "我最爱的电影？";
                    mTxtQuestion.setText(question);
                }else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question8")){
                    question = "我妈妈的生日？";
                    mTxtQuestion.setText(question);
                }else  if (v.getId() == XResourceUtil.getId(getContext(), "lly_question9")){
                    question = "我的初恋日期？";
                    mTxtQuestion.setText(question);
                }
            }
        });
        dialog.show();
    }

    /**
     * 修改密码
     */
    private void modifyPassword() {
        // Overwrites `mUserName` with the field's trimmed text, so an edited username wins over
        // the one passed in as an argument.
        mUserName = mEtUserName.getText().toString().trim();
        final String newPassword = mEtNewPassword.getText().toString().trim();
        // The request sends this displayed text, while the check below tests the `question` field;
        // the picker sets both to the same string.
        String questionText = mTxtQuestion.getText().toString().trim();
        String answer = mEtAnswer.getText().toString().trim();
        // One prompt covers both a missing question and an empty answer.
        if (TextUtils.isEmpty(this.question) || TextUtils.isEmpty(answer)){
            CommonUtil.showMessage(getActivity(), "请选择一个问题");
            return;
        }
        // The new password is passed as both password and confirmation. A false result stops here
        // without a request.
        if (! CommonUtil.checkModifyPasswordFormat(getActivity(), mUserName,newPassword,newPassword)){
            return;
        }

        OkHttpParams params = new OkHttpParams();
        params.put("do", "answer");
        params.put("username", mUserName);
        params.put("password", newPassword);
        // The confirmation goes under "password1", where the phone flow uses "password2".
        params.put("password1", newPassword);
        params.put("question", questionText);
        params.put("answer", answer);
        params.put("return_json","1");
        OkHttp.getInstance(getActivity()).post(Constant.FIND_PASSWORD, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String resultStr, Response data) {
                // Only status "0" saves the account and closes the activity; any other status just
                // shows `data.getMsg()`.
                if (data.getStatus().equals("0")){
                    CommonUtil.saveLoginAccount(getActivity(), mUserName, newPassword);
                    Intent intent = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
                    intent.putExtra("userName",mUserName);
                    intent.putExtra("password",newPassword);
                    // Restricts the broadcast to receivers in this app's package.
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                    getActivity().finish();
                }
                CommonUtil.showMessage(getActivity(), data.getMsg());
            }

            @Override
            public void onFailure(Exception e) {
                CommonUtil.showMessage(getActivity(), e.getMessage());
            }
        });
    }

    @Override
    protected void findViewById() {
        // Resolves every view by resource name through `XResourceUtil`, so a name missing from the
        // layout fails at lookup rather than at compile time.
        mEtUserName = findViewById(XResourceUtil.getId(getContext(), "et_questionfindpwd_username"));
        mEtNewPassword = findViewById(XResourceUtil.getId(getContext(), "et_questionfindpwd_newpassword"));
        mTxtQuestion = findViewById(XResourceUtil.getId(getContext(), "txt_questionfindpwd_question"));
        mEtAnswer = findViewById(XResourceUtil.getId(getContext(), "et_questionfindpwd_answer"));
        mBtnFindPassword = findViewById(XResourceUtil.getId(getContext(), "btn_questionfindpwd_submit"));
        mImgSelectQuestion = findViewById(XResourceUtil.getId(getContext(), "img_questionfindpwd_questionoptions"));
        mService = findViewById(XResourceUtil.getId(getContext(),"cs_service"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView(XResourceUtil.getLayoutId(getContext(), "sp_fm_questionfind"));
    }

    @Override
    protected void processLogic() {
        // Pre-fills the username from the "userName" argument read in `getExtraParams`.
        mEtUserName.setText(mUserName);
    }

    @Override
    protected void setListener() {
        mBtnFindPassword.setOnClickListener(this);
        mImgSelectQuestion.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        // With no arguments, `mUserName` stays null until `modifyPassword` reads the field.
        Bundle bundle = getArguments();
        if (bundle != null){
            mUserName = bundle.getString("userName");
        }
    }
}

/*
 * Lists the accounts stored on this device and offers a back button and a customer-service link.
 * Views are found by resource names resolved at runtime through XResourceUtil, so those names must
 * exist in the "sp_fm_accountfind" layout. Both switches use the literal 3 as the app type. The
 * title and caption therefore come from case 3, and the service link opens
 * Constant.SPECIAL_KEFU_URL. When no stored account exists, the list gets no adapter and the
 * caption is replaced by a not-logged-in message.
 */
package com.sp.sdk.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sp.channel.activity.BaseActivity;
import com.sp.channel.activity.CommonWebView;
import com.sp.channel.master.Constant;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.entity.Account;
import com.sp.sdk.logic.LoginAccountAdapter;
import com.sp.sdk.utils.CommonUtil;

import java.util.List;

/**
 * 找回账号页面,用来显示当前设备上登录过的所有账号
 */
public class AccountFindActivity extends BaseActivity {

    private ListView mLvLoginAccount;

    private LoginAccountAdapter mAdapter;
    private TextView mService;
    private TextView mTitleTextFindAcc;
    private TextView mCsTextview;

    private ImageView mImgBack;

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void findViewById() {
        // Each ID is looked up by name, so a missing name makes findViewById return null and the
        // later setText or setOnClickListener call fails.
        mLvLoginAccount = (ListView) findViewById(XResourceUtil.getId(this, "lv_accountfind_account"));
        mImgBack = (ImageView) findViewById(XResourceUtil.getId(this, "img_findpwd_back"));
        mService = (TextView) findViewById(XResourceUtil.getId(this, "cs_server"));
        mTitleTextFindAcc= (TextView) findViewById(XResourceUtil.getId(this, "title_text_find_acc"));
        mCsTextview= (TextView) findViewById(XResourceUtil.getId(this, "cs_textview"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView(XResourceUtil.getLayoutId(this, "sp_fm_accountfind"));
    }

    @Override
    protected void processLogic() {
        // 应用类型固定为 3
        switch (3) {
            case 1:
                mTitleTextFindAcc.setText(XResourceUtil.getStringId(this, "qr_game"));
                mCsTextview.setText(XResourceUtil.getStringId(this,"txt_accountfind_qr"));
                break;

            case 2:
                mTitleTextFindAcc.setText(XResourceUtil.getStringId(this,  "acount_getback"));
                mCsTextview.setText(XResourceUtil.getStringId(this,"you_last_account"));
                break;

            // This is the branch that runs: the title is "acount_getback" and the caption is
            // "you_last_account", the same strings as case 2.
            case 3:
                mTitleTextFindAcc.setText(XResourceUtil.getStringId(this,  "acount_getback"));
                mCsTextview.setText(XResourceUtil.getStringId(this,"you_last_account"));
                break;
        }
        // A null list and an empty list are treated the same. The adapter is created only when at
        // least one account is present.
        List<Account> allLoginAccount = CommonUtil.getAllEffectiveAccount();
        if (allLoginAccount != null && allLoginAccount.size() > 0) {
            mAdapter = new LoginAccountAdapter(AccountFindActivity.this, allLoginAccount);
            mLvLoginAccount.setAdapter(mAdapter);
        }else{
            // This overwrites the caption the switch set above, so on a device with no accounts
            // only this message is shown.
            mCsTextview.setText(XResourceUtil.getStringId(this,"you_not_login_in_this_phone"));
        }
    }

    @Override
    protected void setListener() {
        // Both clicks go to this activity's onClick, which tells the two views apart by comparing
        // resolved IDs.
        mImgBack.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The IDs are resolved by name again on every click and compared with the clicked view's
        // ID. Unmatched views are ignored.
        if (v.getId() == XResourceUtil.getId(this, "img_findpwd_back")) {
            finish();
        } else if (v.getId() == XResourceUtil.getId(this, "cs_server")) {
            switch (3) {
                case 0:
                    CommonWebView.startCommonWebView(this,  getString(XResourceUtil.getStringId(this,"txt_appeal")), Constant.KEFU_URL, "SPApi");
                    break;

                case 1:
                    CommonWebView.startCommonWebView(this,  getString(XResourceUtil.getStringId(this,"txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;

                case 2:
                    CommonWebView.startCommonWebView(this,  getString(XResourceUtil.getStringId(this,"txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;

                // With the selector fixed at 3, this opens a web page titled with the "txt_appeal"
                // string at SPECIAL_KEFU_URL.
                case 3:
                    CommonWebView.startCommonWebView(this,  getString(XResourceUtil.getStringId(this,"txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;
            }

        }
    }
}

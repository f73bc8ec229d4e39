/*
 * Shows the SDK's personal-center screen and routes each tap on it to a web page, a dialog, a
 * preference change or a logout. The base-class hooks set it up: getExtraParams stores the
 * context, loadViewLayout inflates the layout by name, findViewById binds the views, setListener
 * registers this activity as the click listener and seeds the auto-login checkbox, and
 * processLogic fills in the username and the voucher entry. onClick matches the tapped view's ID.
 * For most entries it builds a URL from the SDK session ID and game ID and opens it in
 * CommonWebView. group fetches a QQ group key over HTTP and passes it to the QQ app.
 */
package com.sp.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.channel.activity.BaseActivity;
import com.sp.channel.activity.CommonWebView;
import com.sp.channel.http.OKHttpCallback;
import com.sp.channel.http.OkHttp;
import com.sp.channel.http.OkHttpParams;
import com.sp.channel.master.Constant;
import com.sp.channel.utils.ToastUtils;
import com.sp.channel.utils.XDeviceManager;
import com.sp.channel.utils.XPreferenceUtil;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.core.SPGameSDK;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.WindowUtils;
import com.sp.sdk.view.FloatManager;

/**
 * 个人中心-主界面和支付记录
 */
public class PersonalActivity extends BaseActivity {


    /**
     * False while the avatar and username are shown, and true while the two panels lly1_personal
     * and lly2_personal are shown instead. Each tap on img_return flips it.
     */
    private boolean item_flag = false;//item切换标记
    private ImageView head_portrait;
    private TextView tv_username, pay_record, modifypwd, security, text_security, text_group;

    private LinearLayout lly1_personal, lly2_personal, lly_personal_account, lly_personal_package, lly_personal_community, lly_personal_server;
    private LinearLayout lly_vouchers;
    private ImageView img_return, close;
    private RelativeLayout personal_ll, rl_bind_phone;
    private Button exit;
    private CheckBox cb_login;

    /**
     * Assigned only in getExtraParams. The auto-login preference reads in setListener and in the
     * cb_login branch go through it.
     */
    Context context;


    /**
     * Every view registered in setListener passes this activity as its listener, so all taps land
     * here. Each branch compares the view ID with an ID looked up by resource name, and the first
     * match handles the tap.
     */
    public void onClick(View v) {
        if (v.getId() == XResourceUtil.getId(this, "img_return")) {
            // Swaps the header for the two panels, or the panels back for the header, depending on
            // the current flag.
            if (!item_flag) {
                head_portrait.setVisibility(View.GONE);
                tv_username.setVisibility(View.GONE);
                lly1_personal.setVisibility(View.VISIBLE);
                lly2_personal.setVisibility(View.VISIBLE);
                item_flag = true;
            } else if (item_flag) {
                lly1_personal.setVisibility(View.GONE);
                lly2_personal.setVisibility(View.GONE);
                head_portrait.setVisibility(View.VISIBLE);
                tv_username.setVisibility(View.VISIBLE);
                item_flag = false;
            }
        } else if (v.getId() == XResourceUtil.getId(this, "lly_personal_account")) {

        } else if (v.getId() == XResourceUtil.getId(this, "lly_personal_package")) {
            String sessionId = SPGameSDK.defaultSDK().getSessionId();
            String gameid = SPGameSDK.defaultSDK().getGameParams().getGameId();
            String url = Constant.GAME_CARD_URL + "&session_id=" + sessionId + "&gid=" + gameid +
                    "&system=android";

            // This second assignment replaces the URL built just above, so the page that opens
            // uses NO_LOGO_GAME_CARD_URL with the same session, game and system parameters.
            url = Constant.NO_LOGO_GAME_CARD_URL + "&session_id=" + sessionId + "&gid=" + gameid +
                    "&system=android";

            // The last argument, "copyCard", is passed to CommonWebView together with the title
            // and URL.
            CommonWebView.startCommonWebView(this, getString(XResourceUtil.getStringId(this, "title_package")),
                    url, "copyCard");
        } else if (v.getId() == XResourceUtil.getId(this, "lly_personal_community")) {
            ToastUtils.toastShort(this, "敬请期待...");
        } else if (v.getId() == XResourceUtil.getId(this, "lly_personal_server")) {
            // The switch is on the constant 3, so case 3 runs and opens SPECIAL_KEFU_URL under the
            // appeal title.
            switch (3) {
                case 0:
                    CommonWebView.startCommonWebView(this, getString(XResourceUtil.getStringId(this, "txt_appeal")),
                            Constant.KEFU_URL, "SPApi");
                    break;
                case 1:
                    CommonWebView.startCommonWebView(this, getString(XResourceUtil.getStringId(this, "txt_appeal")),
                            Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;
                case 2:
                    CommonWebView.startCommonWebView(this, getString(XResourceUtil.getStringId(this, "txt_appeal")),
                            Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;
                case 3:
                    CommonWebView.startCommonWebView(this, getString(XResourceUtil.getStringId(this, "txt_appeal")),
                            Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;
                default:
                    break;
            }

        } else if (v.getId() == XResourceUtil.getId(this, "pay_record")) {
            String sessionId = SPGameSDK.defaultSDK().getSessionId();
            String gameid = SPGameSDK.defaultSDK().getGameParams().getGameId();
            String url = Constant.BROADCAST + "?do=pay_logs&session_id=" + sessionId + "&gid=" + gameid;

            // Rebuilds the same pay-log URL: BROADCAST with do=pay_logs plus the session ID and
            // game ID as query parameters.
            url = Constant.BROADCAST + "?do=pay_logs&session_id=" + sessionId + "&gid=" + gameid;

            CommonWebView.startCommonWebView(this, getString(XResourceUtil.getStringId(this, "title_pay_record")), url);
        } else if (v.getId() == XResourceUtil.getId(this, "txt_group")) {
            group();
        } else if (v.getId() == XResourceUtil.getId(this, "modifypwd")) {
            //修改密码
            ModifyPasswordDialog dialog = new ModifyPasswordDialog(this);
            dialog.show();
        } else if (v.getId() == XResourceUtil.getId(this, "personal_ll")) {
            //密保问题
            String sessionId = SPGameSDK.defaultSDK().getSessionId();
            String gameid = SPGameSDK.defaultSDK().getGameParams().getGameId();
            String url = Constant.BIND_PHONE + "?type=sdk&session_id=" + sessionId + "&gid=" + gameid;

            // Replaces the URL built above, so the security-question page is requested with
            // type=sdk_mibao.
            url = Constant.BIND_PHONE + "?type=sdk_mibao&session_id=" + sessionId + "&gid=" + gameid;

            CommonWebView.startCommonWebView(this, getString(XResourceUtil.getStringId(this, "txt_security_question")),
                    url, "SPApi");
        } else if (v.getId() == XResourceUtil.getId(this, "rl_bind_phone")) {
            //绑定手机
            String sessionId = SPGameSDK.defaultSDK().getSessionId();
            String gameid = SPGameSDK.defaultSDK().getGameParams().getGameId();
            String url = Constant.BIND_PHONE + "?type=sdk&session_id=" + sessionId + "&gid=" + gameid;

            // Replaces the URL built above, so the phone-binding page is requested with
            // type=sdk_phone.
            url = Constant.BIND_PHONE + "?type=sdk_phone&session_id=" + sessionId + "&gid=" + gameid;

            CommonWebView.startCommonWebView(this, getString(XResourceUtil.getStringId(this, "bind_mobile")), url, "SPApi");
        } else if (v.getId() == XResourceUtil.getId(this, "close")) {
            finish();
        } else if (v.getId() == XResourceUtil.getId(this, "cs_exit")) {
            //切换账号
            if (SPGameSDK.defaultSDK().getLogoutListener() != null)
                SPGameSDK.defaultSDK().getLogoutListener().onLogout();

            //移除悬浮窗
            FloatManager.getInstance(this).removeView();

            //发送注销广播
            Intent logout = new Intent("com.cs.csgamesdk.logout");
            this.sendBroadcast(logout);

            WindowUtils.hidePopupWindow();
            finish();
        } else if (v.getId() == XResourceUtil.getId(this, "cb_login")) {
            //单选框点击事件
            boolean lastAuto = XPreferenceUtil.getPreference(context, "autologin", false);
            if (lastAuto) {
                cb_login.setChecked(false);
            } else {
                cb_login.setChecked(true);
            }

            XPreferenceUtil.savePreference(context, "autologin", !lastAuto);
        } else if (v.getId() == XResourceUtil.getId(this, "lly_vouchers")) {
            //代金券页面
            String serverid = SPGameSDK.defaultSDK().getGameParams().get_server();
            if (TextUtils.isEmpty(serverid)) {
                serverid = "0";
            }
            String url = Constant.VOUCHER_URL + "&session_id="
                    + XPreferenceUtil.getPreference(mContext, "sessionId", "")
                    + "&gid=" + SPGameSDK.defaultSDK().getGameParams().getGameId()
                    + "&_server=" + serverid
                    + "&idfa=" + XDeviceManager.getInstance().getImei(mContext, "")
                    + "&idfv="
                    + "&uuid=";

            CommonWebView.startCommonWebView(mContext, mContext.getString(XResourceUtil.getStringId(mContext, "title_vouchers")),
                    url, "SPApi");
        }
    }

    /**
     * 加载QQ群
     */
    private void group() {
        OkHttpParams params = new OkHttpParams();
        params.put("game", SPGameSDK.defaultSDK().getGameParams().getGameId());
        // Sends a GET to QQ_GROUP with the game ID as the "game" parameter. The response body
        // itself is used as the group key.
        OkHttp.getInstance(this).get(Constant.QQ_GROUP, params, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object data) {
                // An empty body means the game has no group, so only a message is shown and
                // nothing is launched.
                if (TextUtils.isEmpty(resultStr)) {
                    CommonUtil.showMessage(PersonalActivity.this, "游戏暂未创建QQ群");
                    return;
                }
                String key = resultStr;

                Intent intent = new Intent();
                // The key is appended to the end of a fixed QQ deep-link URI, which the QQ app
                // resolves to the group join page.
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));

                // 此Flag可根据具体产品需要自定义，如设置，则在加群界面按返回，返回手Q主界面，不设置，按返回会返回到呼起产品界面
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If startActivity throws, for example because no installed app handles the URI,
                // the exception is caught and the tap has no visible effect.
                try {
                    startActivity(intent);
                } catch (Exception e) {

                }


            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    protected void findViewById() {
        // Each view is found by an ID looked up from its resource name. A name missing from the
        // layout would leave its field null, and the setListener or processLogic calls on it would
        // then throw.
        lly1_personal = (LinearLayout) findViewById(XResourceUtil.getId(this, "lly1_personal"));
        lly2_personal = (LinearLayout) findViewById(XResourceUtil.getId(this, "lly2_personal"));
        lly_personal_account = (LinearLayout) findViewById(XResourceUtil.getId(this, "lly_personal_account"));
        lly_personal_package = (LinearLayout) findViewById(XResourceUtil.getId(this, "lly_personal_package"));
        lly_personal_community = (LinearLayout) findViewById(XResourceUtil.getId(this, "lly_personal_community"));
        personal_ll = (RelativeLayout) findViewById(XResourceUtil.getId(this, "personal_ll"));
        rl_bind_phone = (RelativeLayout) findViewById(XResourceUtil.getId(this, "rl_bind_phone"));
        lly_personal_server = (LinearLayout) findViewById(XResourceUtil.getId(this, "lly_personal_server"));
        img_return = (ImageView) findViewById(XResourceUtil.getId(this, "img_return"));
        head_portrait = (ImageView) findViewById(XResourceUtil.getId(this, "head_portrait"));
        tv_username = (TextView) findViewById(XResourceUtil.getId(this, "tv_username"));
        pay_record = (TextView) findViewById(XResourceUtil.getId(this, "pay_record"));
        text_group = (TextView) findViewById(XResourceUtil.getId(this, "txt_group"));
        modifypwd = (TextView) findViewById(XResourceUtil.getId(this, "modifypwd"));
        security = (TextView) findViewById(XResourceUtil.getId(this, "cs_account_security"));
        text_security = (TextView) findViewById(XResourceUtil.getId(this, "text_security"));
        exit = (Button) findViewById(XResourceUtil.getId(this, "cs_exit"));
        cb_login = (CheckBox) findViewById(XResourceUtil.getId(this, "cb_login"));
        close = (ImageView) findViewById(XResourceUtil.getId(this, "close"));
        lly_vouchers = (LinearLayout) findViewById(XResourceUtil.getId(this, "lly_vouchers"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView(XResourceUtil.getLayoutId(this, "sp_activity_personal"));
    }

    @Override
    protected void processLogic() {
        tv_username.setText(SPGameSDK.defaultSDK().getUsername());
        // A voucher status of 0 hides the voucher entry. Any other value shows it.
        if (SPGameSDK.vouchersStatus == 0) {
            lly_vouchers.setVisibility(View.GONE);
        } else {
            lly_vouchers.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        img_return.setOnClickListener(this);
        pay_record.setOnClickListener(this);
        text_group.setOnClickListener(this);
        modifypwd.setOnClickListener(this);
        exit.setOnClickListener(this);
        cb_login.setOnClickListener(this);

        personal_ll.setOnClickListener(this);
        rl_bind_phone.setOnClickListener(this);
        lly_personal_account.setOnClickListener(this);
        lly_personal_package.setOnClickListener(this);
        lly_personal_community.setOnClickListener(this);
        lly_personal_server.setOnClickListener(this);
        lly_vouchers.setOnClickListener(this);
        close.setOnClickListener(this);


        // The checkbox is first checked only when there is no username. The stored auto-login flag
        // read below then overrides that, so the saved preference decides the final state.
        String userName = SPGameSDK.defaultSDK().getUsername();
        if (!TextUtils.isEmpty(userName))
            cb_login.setChecked(false);
        else
            cb_login.setChecked(true);
        boolean lastAuto = XPreferenceUtil.getPreference(context, "autologin", false);

        if (lastAuto)
            cb_login.setChecked(true);
        else
            cb_login.setChecked(false);
    }

    @Override
    protected void getExtraParams() {
        context = this;
    }

    /**
     * Declares one logout callback. Nothing in this class implements or calls it.
     */
    public interface AccountListener {
        public void onLogoutListener();
    }
}

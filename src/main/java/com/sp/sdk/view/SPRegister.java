/*
 * A registration dialog that fills in or accepts a username and password, masks listed substrings
 * in the name, and posts the name, password, device data and game parameters to the register
 * endpoint. Success is routed through an optional real-name web check and then registerComplete,
 * which stores the account and session and notifies the callback. Toasts and the verification step
 * are posted as messages to mHandler, which processLogic creates, so that method has to run before
 * register() or showToast() is called. With intoType 1, an account is generated and submitted
 * without user input. Otherwise the entered account is also saved as a screenshot of the form.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sp.channel.activity.CommonWebView;
import com.sp.channel.http.OKHttpCallback;
import com.sp.channel.http.OkHttp;
import com.sp.channel.http.OkHttpParams;
import com.sp.channel.master.Constant;
import com.sp.channel.utils.FileUtils;
import com.sp.channel.utils.ToastUtils;
import com.sp.channel.utils.XDeviceManager;
import com.sp.channel.utils.XNetworkUtil;
import com.sp.channel.utils.XPreferenceUtil;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.core.GameApplication;
import com.sp.sdk.core.SPCallback;
import com.sp.sdk.core.SPSDKStatusCode;
import com.sp.sdk.core.SPGameSDK;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.LoginResponse;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.IOUtils;
import com.sp.sdk.utils.SDKManagerUtils;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Dialog for creating an account; on close, back press or a failed verification it hands control
 * to SPLogin with the same callback.
 */
public class SPRegister extends BaseDialog {
    // selects the logo and agreement variant
    private static final int REGISTER_TYPE = 3;

    private TextView mBack, mAgreement;
    private EditText mEtUserName, mEtPassword;
    private TextView mBtnRegister;
    private TextView mTxtBackLogin;
    private CheckBox mCbxJQProtocol;
    private TextView mCnLogoName;
    private TextView mEnLogoName;
    private CheckBox check_box;
    /**
     * Reloaded from local storage after a successful registration and re-saved with type "1".
     */
    private Account mLastRegisterAccount;
    /**
     * Receives the LoginResponse once registration completes; if it is null, the session is not
     * written to preferences.
     */
    private SPCallback<LoginResponse> mCallback;
    /**
     * True only when mIntoType is 1; makes processLogic prefill a username and password.
     */
    private boolean autoGenerateAcc;
    /**
     * Tracks whether the password is currently shown in plain text; it starts true to match the
     * checkbox being set checked in processLogic.
     */
    private boolean isChecked = true;
    public void setCallback(SPCallback<LoginResponse> callback) {
        this.mCallback = callback;
    }

    /**
     * 1 selects the automatic flow: generated credentials, immediate registration, and a masked
     * password stored instead of a screenshot.
     */
    int mIntoType = 0;

    public SPRegister(Context context) {
        super(context, 1.0F);
    }

    public SPRegister(Context context, int intoType) {
        super(context, 1.0f);
        mIntoType = intoType;
        // Any intoType other than 1 leaves auto-generation off.
        autoGenerateAcc = (intoType == 1 ? true : false);
    }

    @Override
    protected void loadLayout() {
        setContentView(XResourceUtil.getLayoutId(this.getContext(),
                "sp_register"));
    }

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById(XResourceUtil.getId(getContext(),
                "et_register_username"));
        mEtPassword = (EditText) findViewById(XResourceUtil.getId(getContext(),
                "et_register_password"));
        mBtnRegister = (TextView) findViewById(XResourceUtil.getId(getContext(),
                "btn_register_register"));
        mTxtBackLogin = (TextView) findViewById(XResourceUtil.getId(
                getContext(), "txt_login_phone"));
        mBack = (TextView) findViewById(XResourceUtil.getId(getContext(),
                "txt_register_back_login"));
        mAgreement = (TextView) findViewById(XResourceUtil.getId(getContext(),
                "txt_user_agreement"));
        check_box = (CheckBox) findViewById(XResourceUtil.getId(getContext(), "check_box"));
        mCnLogoName = (TextView) findViewById(XResourceUtil.getId(getContext(), "cn_logo_name"));
        mEnLogoName = (TextView) findViewById(XResourceUtil.getId(getContext(), "en_logo_name"));
    }

    @Override
    protected void setListener() {
        // All clicks go to this class's onClick, which tells views apart by resource id.
        mBtnRegister.setOnClickListener(this);
        mTxtBackLogin.setOnClickListener(this);
        check_box.setOnClickListener(this);

        mAgreement.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mEtPassword
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Enter counts only on ACTION_DOWN, so one key press registers once rather
                        // than on both down and up.
                        if ((EditorInfo.IME_ACTION_SEND == actionId)
                                || (EditorInfo.IME_ACTION_DONE == actionId)
                                || ((event != null)
                                && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (event
                                .getAction() == KeyEvent.ACTION_DOWN))) {
                            register();
                        }
                        // Returning false leaves the event to the default IME handling.
                        return false;
                    }
                });
    }

    /**
     * Matches the whole string against digits only: "123" gives true and "12a" gives false.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    @Override
    protected void processLogic() {
        // The handler is bound to the thread that runs processLogic, so toasts and the web view
        // launched from network callbacks run there.
        mHandler = new Handler() {
            private LoginResponse response;
            private String password;
            private String username;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Carries a toast text posted by showToast.
                    case error:
                        ToastUtils.toastLong(getContext(), (String) msg.obj);
                        break;
                    // Carries the register response plus the username and password in a bundle;
                    // they are kept in fields so the web view listener can read them later.
                    case ID_VERIFY:
                        response = (LoginResponse) msg.obj;
                        password = msg.getData().getString("password");
                        username = msg.getData().getString("username");
                        CommonWebView.startCommonWebView(getContext(), "实名认证", Constant.ID_CARD_VERIFY, "idcard", new CommonWebView.WebViewListener() {
                            @Override
                            public void onFinish(int resultCode, String message) {
                                // Result 1 finishes registration as if no check were needed.
                                if (resultCode == 1) {//认证成功
                                    registerComplete(response, password, username);
                                } else {
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                    // In the automatic flow the stored password is masked and the
                                    // dialog stays open; otherwise the real password and a
                                    // screenshot are stored and the login dialog replaces this
                                    // one.
                                    if (mIntoType == 1) {
                                        CommonUtil.saveLoginAccount(getContext(), response.getData().getUsername(), "*******");
                                    } else {
                                        CommonUtil.saveLoginAccount(getContext(), response.getData().getUsername(), password);
                                        saveAccountPic(username);
                                        backLogin(false, null);
                                    }

                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
        if (autoGenerateAcc) {
            //使用IMEI
            String imei= XDeviceManager.getInstance().getImei(getContext(),"");
            // Without an IMEI, the name is a random int from 0 to 999,999,999 (up to nine digits).
            if(TextUtils.isEmpty(imei)){
                int userName = (int) (Math.random() * 1000000000);
                mEtUserName.setText(userName + "");
            }else{
                mEtUserName.setText(imei);
            }

            int length = 6;
            // 设置随机数生成的范围
            int max = (int) (10 * Math.pow(10, length - 1));
            int min = (int) Math.pow(10, length - 1);
            int offset = new SecureRandom().nextInt(max - min);
            int number = offset + min;

            mEtPassword.setText(number + "");
        }
        // Must be set before the automatic register() below, because register() reads mGameParams
        // to override the request fields.
        mGameParams = SPGameSDK.defaultSDK().getGameParams();
        // The password is visible by default so that it appears in the saved account screenshot.
        mEtPassword
                .setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
        check_box.setChecked(true);

        if (mIntoType == 1) {
            // The automatic flow submits at once, using the prefilled fields.
            register();
        }

        // REGISTER_TYPE is 3, so the third case runs: logo texts are cleared and the generic
        // agreement text is shown.
        switch (REGISTER_TYPE){
            case 1:
                mCnLogoName.setText(XResourceUtil.getStringId(getContext(), "qr_game"));
                mEnLogoName.setText(XResourceUtil.getStringId(getContext(), "qr1024_games"));
                mAgreement.setText(XResourceUtil.getStringId(getContext(), "eula_qr"));
                break;
            case 2:
                mCnLogoName.setText("");
                mEnLogoName.setText("");
                mAgreement.setText(XResourceUtil.getStringId(getContext(), "eula_user"));
                break;
            case 3:
                mCnLogoName.setText("");
                mEnLogoName.setText("");
                mAgreement.setText(XResourceUtil.getStringId(getContext(), "eula_user"));
                break;

        }
    }

    public void onClick(View v) {
        // Resource ids are looked up by name on each click rather than cached.
        if (v.getId() == XResourceUtil.getId(this.getContext(),
                "btn_register_register")) {

            register();

        } else if (v.getId() == XResourceUtil.getId(this.getContext(),
                "txt_login_phone")) {
            // no action for phone login
        } else if (v.getId() == XResourceUtil.getId(getContext(),
                "txt_register_back_login")) {
            backLogin(false, null);
        } else if (v.getId() == XResourceUtil.getId(getContext(),
                "txt_user_agreement")) {

            showNoticeDialog();

        } else if (v.getId() == XResourceUtil.getId(getContext(), "check_box")) {
            // The click has already toggled the checkbox; isChecked holds the state from before
            // the click.
            if (!isChecked) {
                mEtPassword.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                isChecked = true;
            } else if (isChecked) {
                // ask before hiding the password
                final PayErrorDialog dialog = new PayErrorDialog(getContext());
                dialog.setConfirmText("确定");
                dialog.setCancelText("取消");
                dialog.setTipText("隐藏密码将会无法保存您的账户信息到图片中,是否继续?");
                dialog.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Cancelling re-checks the box because the click had unchecked it while
                        // the password stays visible.
                        check_box.setChecked(true);
                    }
                });
                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mEtPassword.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                        isChecked = false;
                    }
                });
                dialog.show();
            }
        }

    }

    private void showNoticeDialog() {
        // REGISTER_TYPE 3 falls to the default branch, which opens the generic agreement page.
        switch (REGISTER_TYPE){
            case 0:
                CommonWebView.startCommonWebView(getContext(), getContext().getString(XResourceUtil.getStringId(getContext(),"txt_agreement")), "http://m.gamesdk.example/html/usersProtocol.html");
                break;
            case 1:
                CommonWebView.startCommonWebView(getContext(), getContext().getString(XResourceUtil.getStringId(getContext(),"txt_agreement")), "http://m.gamesdk.example/html/usersProtocol_qr.html");
                break;
            default:
                CommonWebView.startCommonWebView(getContext(), getContext().getString(XResourceUtil.getStringId(getContext(),"txt_agreement")), "http://m.gamesdk.example/html/usersProtocol_other.html");
                break;
        }
    }

    /**
     * Dismisses this dialog before showing a new SPLogin, passing the same callback so the login
     * result reaches the original caller.
     */
    final void backLogin(boolean isAutoLogin, Account lastLoginAccount) {
        this.dismiss();
        SPLogin splogin = new SPLogin(getContext());

        splogin.setIsAutoLogin(isAutoLogin);
        splogin.setCallback(mCallback);
        splogin.setLastLoginAccount(lastLoginAccount);
        splogin.show();

    }

    /**
     * Message codes for mHandler: error carries toast text and ID_VERIFY starts the real-name
     * check.
     */
    final private static int error = 404;
    final private static int ID_VERIFY = 101;
    private GameParams mGameParams;

    private void register() {
        // The trimmed, unfiltered text is kept in userName and later used for the verification
        // bundle and the screenshot file name, while the filtered username is sent to the server.
        final String userName = mEtUserName.getText().toString().trim();

        // Each replace masks every occurrence of one substring with asterisks, in the order
        // written, so earlier masks can break later matches. Mask lengths differ from match
        // lengths, so the name can change size: "sf" becomes "****", adding two characters.
        String username = userName.replace("fuck", "****")
                .replace("AIDS", "****").replace("aids", "****")
                .replace("Aids", "****").replace("DICK", "****")
                .replace("dick", "****").replace("Dick", "****")
                .replace("penis", "****").replace("sex", "***")
                .replace("SM", "**").replace("urban", "*****")
                .replace("cao", "***").replace("TMD", "***")
                .replace("urban-rivals", "****").replace("rivals", "****")
                .replace("UR", "**").replace("ur", "**").replace("bt", "**")
                .replace("butthead", "****").replace("butthole", "****")
                .replace("cctv", "****").replace("CCTV", "****")
                .replace("@sshole", "****").replace("a$$hole", "****")
                .replace("a$shole", "****").replace("Admin", "****")
                .replace("as$hole", "****").replace("ASS", "**")
                .replace("asshole", "****").replace("bastard", "****")
                .replace("bbscity", "****").replace("beijingspring", "****")
                .replace("bignews", "****").replace("bitch", "****")
                .replace("Bitch", "****").replace("bjzc", "****")
                .replace("boxun", "****").replace("chengmingmag", "****")
                .replace("chinesenewsweek", "****").replace("cunt", "****")
                .replace("dajiyuan", "****").replace("damm", "****")
                .replace("damn", "****").replace("dick", "****")
                .replace("Dick", "****").replace("DICK", "****")
                .replace("epochtimes", "****").replace("F.L.G", "***")
                .replace("falun", "****").replace("fawanghuihui", "****")
                .replace("fgmtv", "****").replace("flg", "***")
                .replace("FLG", "***").replace("fofg", "****")
                .replace("fosaon", "****").replace("fu(", "***")
                .replace("fuc", "***").replace("Fuck", "****")
                .replace("FUCK", "****").replace("FUCKYOU", "****")
                .replace("fuckyou", "****").replace("fuk", "***")
                .replace(",fv(", "**").replace("fvc", "***")
                .replace("gamemaster", "****").replace("GAMEMASTER", "****")
                .replace("gameMASTER", "****").replace("GAMEmaster", "****")
                .replace("\uff27\uff21\uff2d\uff25\u3000\uff4d\uff41\uff53\uff54\uff45\uff52", "****")
                .replace("\uff47\uff41\uff4d\uff45\u3000\uff2d\uff21\uff33\uff34\uff25\uff32", "****")
                .replace("\uff27\uff21\uff2d\uff25\u3000\uff2d\uff21\uff33\uff34\uff25\uff32", "****")
                .replace("\uff47\uff41\uff4d\uff45\u3000\uff4d\uff41\uff53\uff54\uff45\uff52", "****")
                .replace("GameMaste", "****").replace("GameMaster", "****")
                .replace("GAMEMASTER", "****").replace("gc365", "****")
                .replace("globalrescue", "****").replace("Gm", "**")
                .replace("gM", "**").replace("gm", "**")
                .replace("minghui", "****").replace("mingpaonews", "****")
                .replace("minhui", "****").replace("NMD", "**")
                .replace("NND", "***").replace("nnd", "***")
                .replace("on9", "***").replace("ON9", "***")
                .replace("orgasmus", "****").replace("T.M.D", "****")
                .replace("JB", "**").replace("jb", "**")
                .replace("peacehall", "****").replace("penis", "****")
                .replace("phuc", "****").replace("piss", "****")
                .replace("PUSSY", "****").replace("pussy", "****")
                .replace("renminbao", "****").replace("ri", "**")
                .replace("SB", "**").replace("sb", "**")
                .replace("screw", "****").replace("secretchina", "****")
                .replace("sega", "****").replace("sex", "****")
                .replace("sf", "****").replace("sh!t", "****")
                .replace("shengda", "****").replace("SHIT", "****")
                .replace("shit", "****").replace("shyt", "****")
                .replace("SM", "**").replace("snatch", "****")
                .replace("soundofhope", "****").replace("SUCK", "****")
                .replace("suck", "****").replace("Suck", "****")
                .replace("TMD", "****").replace("tmd", "***")
                .replace("TNND", "****").replace("tnnd", "****")
                .replace("WG", "**").replace("wg", "**").replace("WG", "**")
                .replace("Wg", "**").replace("wG", "**")

                .replace("wg", "**").replace("xinguangming", "****")
                .replace("xinsheng", "****").replace("yuanming", "****")
                .replace("zhengjian", "****").replace("zhengqing", "****")
                .replace("zhengwunet", "****").replace("zhongguohun", "****")
                .replace("j8", "**").replace("NPC", "***");
        System.out.println(username);
        // Shows the masked name in the field, so a later submit starts from it.
        mEtUserName.setText(username);
        final String password = mEtPassword.getText().toString().trim();
        String device_imei = XDeviceManager.getInstance().getImei(getContext());
        String device_model = Build.MODEL;
        String device_os = "Android " + Build.VERSION.RELEASE;
        String device_network = XNetworkUtil.getNetworkType(getContext());
        String referer_ex = SPGameSDK.defaultSDK().getGameParams()
                .getReferer();
        String ad_param = SPGameSDK.defaultSDK().getGameParams().getAd_param();
        String app_id = SDKManagerUtils.getMetaValues(getContext(), "app_id");

        // Nothing is sent and nothing is shown here when the format check fails; any feedback
        // comes from CommonUtil.checkFormat.
        final boolean formatValid = CommonUtil.checkFormat(getContext(), username,
                password);
        if (formatValid) {
            // Values put here first are defaults; several are overwritten below when mGameParams
            // is present.
            OkHttpParams params = new OkHttpParams();
            params.put("username", username);
            params.put("password", password);
            params.put("game_id", SPGameSDK.defaultSDK().getGameParams()
                    .getGameId());
            params.put("return_json", "1");
            params.put("referer", "sp");
            params.put("server", "1");
            params.put("platform", 3);
            params.put("device_imei", device_imei);
            params.put("device_model", device_model);
            params.put("device_os", device_os);
            params.put("device_network", device_network);
            params.put("referer_ex", referer_ex);
            params.put("ad_param", ad_param);
            params.put("app_id", app_id);

            if (mGameParams != null) {
                String union = mGameParams.getUnion();
                params.put("union", union);
                // A non-empty developer server replaces the default server "1"; otherwise "1"
                // stays and "_server" is sent, as an empty string when null.
                if(!TextUtils.isEmpty(mGameParams.getDeveloperServer())) {
                    params.put("server",mGameParams.getDeveloperServer());
                } else {
                    params.put("_server", mGameParams.getDeveloperServer()==null? "":mGameParams.getDeveloperServer());
                }
                // referer "sp" and the game_id put above are replaced, with null turned into an
                // empty string.
                params.put("referer",mGameParams.getReferer()==null? "":mGameParams.getReferer());
                params.put("game_id",mGameParams.getGameId()==null? "":mGameParams.getGameId());
            }

            OkHttp.getInstance(getContext()).post(Constant.REGISTER, params, new OKHttpCallback<LoginResponse>() {
                @Override
                public void onSuccess(String resultStr, LoginResponse data) {
                    boolean isOK;
                    // Status "0" means success; any other status shows the server's message.
                    if (data.getStatus().equals("0")) {
                        isOK = true;
                        String id_card_verify = GameApplication.getInstance().getAssetPropConfig().get("SDK_IDCARD_VERIFY");
                        Account loginAccount = CommonUtil.getLoginAccount(data.getData().getUsername());
                        // Verification is needed only when the asset config sets SDK_IDCARD_VERIFY
                        // to "1" and the stored account for that name is not already type "1", the
                        // mark registerComplete sets.
                        if ("1".equals(id_card_verify)) {
                            if(loginAccount != null && "1".equals(loginAccount.getType())){
                                registerComplete(data, password, userName);
                            }else {
                                // Verification opens a web view, so it is posted to mHandler
                                // instead of being started from this callback.
                                Message message = new Message();
                                message.what = ID_VERIFY;
                                message.obj = data;
                                Bundle bundle = new Bundle();
                                bundle.putString("username", userName);
                                bundle.putString("password", password);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            }
                        } else {
                            registerComplete(data, password, userName);
                        }

                    } else {
                        showToast(data.getMsg());
                        isOK = false;
                    }
                    // The analytics event uses the server-returned name, or an empty string if the
                    // response has none.
                    String username = "";
                    if (data != null && data.getData() != null) {
                        username = data.getData().getUsername();
                    }
                    eventUpload(username, "mobile", isOK);
                }

                @Override
                public void onFailure(Exception e) {
                    showToast(e.getMessage());
                    eventUpload("", "mobile", false);
                }
            });
        }
    }


    /**
     * Stores the account, marks it type "1", writes session data and calls the callback, then
     * dismisses the dialog; it is reached directly or after a successful real-name check.
     */
    final void registerComplete(LoginResponse data, String password,String userName){
        // In the automatic flow the generated password is not stored: an existing stored password
        // is kept, or "*******" is saved, and no screenshot is taken.
        if (mIntoType == 1) {
            Account loginAccount = CommonUtil.getLoginAccount(data.getData().getUsername());
            if(loginAccount != null && !TextUtils.isEmpty(loginAccount.getPassword())){
                password = loginAccount.getPassword();
            }else {
                password = "*******";
            }
            CommonUtil.saveLoginAccount(getContext(), data.getData().getUsername(), password);
        } else {
            CommonUtil.saveLoginAccount(getContext(), data.getData().getUsername(), password);
            saveAccountPic(userName);
        }


        // Marking the account type "1" is what register() checks to skip real-name verification
        // for this name.
        mLastRegisterAccount = CommonUtil.getLoginAccount(data.getData().getUsername());
        if (mLastRegisterAccount != null) {
            mLastRegisterAccount.setType("1");
            CommonUtil.saveLoginAccount(mLastRegisterAccount);
        }
        if (this.mCallback != null) {
            String sessionId = data.getSession_id();
            String token = data.getToken();
            long timestamp = data.getTimestamp();

            data.setSession_id(sessionId);

            SPGameSDK.defaultSDK().setUsername(data.getData().getUsername());
            SPGameSDK.defaultSDK().setSessionId(sessionId);
            data.setUsername(data.getData().getUsername());

            // sessionId, token, timestamp and the full response as JSON are saved to preferences
            // before the callback fires.
            XPreferenceUtil.savePreference(getContext(), "sessionId",
                    sessionId);
            XPreferenceUtil.savePreference(getContext(), "token", token);
            XPreferenceUtil.savePreference(getContext(), "timestamp", timestamp
                    + "");
            XPreferenceUtil.savePreference(getContext(), "loginInfo",
                    new Gson().toJson(data));
            this.mCallback.onSuccess(SPSDKStatusCode.SUCCESS, data);
        }
        // Runs even when there is no callback, just before the dialog closes.
        SPGameSDK.defaultSDK().startScrollText();
        this.dismiss();
    }

    private void eventUpload(String username, String method, boolean isSuccess) {
        // Events are reported only when getJrttType() is 1; the user id is set only for a
        // non-empty name.
        if (GameApplication.getInstance().getJrttType() == 1) {
            EventUtils.setRegister(method, isSuccess);
            if (!TextUtils.isEmpty(username)) {
                TeaAgent.setUserUniqueID(username);
            }
        }
    }

    /**
     * Renders the register_root view into a bitmap the size of the display and writes it as a PNG
     * named sp_<name>_<14-digit timestamp>.png, reporting the result by toast.
     */
    final void saveAccountPic(String userName) {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String filePath = "";
        File destDir = new File(FileUtils.IMG_FILE_PATH);
        // mkdir creates only the last directory level; if it is still missing, the file goes to
        // the external storage root instead.
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        if (destDir.exists()) {
            filePath = FileUtils.IMG_FILE_PATH + "/sp_" + userName+"_"+ formatter.format(curDate) + ".png";
        } else {
            filePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/sp_" + userName+"_"+ formatter.format(curDate) + ".png";
        }



        View rootView = findViewById(XResourceUtil.getId(getContext(),
                "register_root"));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The view draws at its own size from the top-left corner; any area it does not cover
        // stays transparent in ARGB_8888.
        rootView.draw(canvas);
        File file = new File(filePath);
        FileOutputStream out = null;
        try {
            // If the file cannot be opened, a toast is shown and nothing is written.
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("注册失败！无法找到该路径,请确认手机中是否有插入SD卡!");
            return;
        }
        // PNG is lossless, so the quality of 100 does not change the output.
        boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed whether or not compression succeeded, before the outcome toast.
        IOUtils.closeCloseable(out);
        if (saved) {
            showToast("注册成功！帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!");
        } else {
            showToast("保存失败！请在设置里面检查是否允许本游戏获取存储权限!");
        }
    }

    /**
     * Posts the text to mHandler so the toast is shown on the handler's thread; mHandler must
     * already exist.
     */
    private void showToast(String msg) {
        Message message = new Message();
        message.obj = msg;
        message.what = error;
        mHandler.sendMessage(message);
    }

    @Override
    public void onBackPressed() {
        // Opens the login dialog before the default back handling runs on this dialog.
        backLogin(false, null);
        super.onBackPressed();
    }

    /**
     * Created in processLogic and read by showToast and by the register callback.
     */
    private Handler mHandler;

}

/*
 * Shows the SDK's account-and-password login dialog and reports its outcome through an SPCallback.
 * Input starts in onClick, in the password editor action, or, when auto login is set, in the show
 * listener. Each path either opens the one-tap register dialog or runs login(), which posts device
 * and game data to the login endpoint. Results come back through mHandler, which shows errors,
 * opens ID-card verification or finishes through loginComplete, which stores the session and the
 * account. processLogic must run before any request or broadcast, because it creates mHandler, and
 * a receiver registered between onStart and onStop fills in a password changed elsewhere.
 */
package com.sp.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.sp.channel.utils.XDevicesUtil;
import com.sp.channel.utils.XNetworkUtil;
import com.sp.channel.utils.XPreferenceUtil;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.activity.SPFindPasswordActivity;
import com.sp.sdk.core.GameApplication;
import com.sp.sdk.core.SPCallback;
import com.sp.sdk.core.SPSDKStatusCode;
import com.sp.sdk.core.SPGameSDK;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.LoginResponse;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.SDKManagerUtils;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆UI
 */
public class SPLogin extends BaseDialog {

    /**
     * Gets success with the LoginResponse, or failure codes for back press and for switching login
     * method; every use checks it for null, so an unset callback only silences these reports.
     */
    private SPCallback<LoginResponse> mCallback;
    private GameParams mGameParams;
    private EditText mEtUserName;
    private EditText mEtPassword;
    private TextView mBtnLogin;
    private TextView mBtnQuickLogin;
    private TextView mTxtForgetPwd;
    private TextView mTxtRegister;
    private TextView mMobileLogin;
    private TextView mEnLogoName;
    private TextView mCnLogoName;
    private ImageView mImgLoginMore;
    private ImageView mBackMain;
    private ImageView mIVCleanText;
    private RelativeLayout mRlayoutUserName;
    private Handler mHandler;
    /**
     * When true, the show listener starts login or one-tap register as soon as the dialog appears.
     */
    private boolean mIsAutoLogin;
    /**
     * Account to prefill on open; when null, initAccount falls back to the last stored account
     * that has a password.
     */
    private Account mLastLoginAccount;
    private String username;
    /**
     * Value sent as the password by login(); it is kept apart from the edit text, which may show
     * only the seven-asterisk mask while this holds a stored password.
     */
    private String password;
    private String title;
    private String url;
    private String bulletintitle;
    private String bulletinurl;
    private String bulletinext;

    /**
     * Handler code for showing an error text; ID_VERIFY routes a successful login to ID-card
     * verification, and code 1 carries password-change broadcasts.
     */
    private final int error = 404;
    private final int ID_VERIFY = 101;

    /**
     * 注入接口回调
     *
     * @param callback
     */
    public void setCallback(SPCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        mIsAutoLogin = isAutoLogin;
    }

    public SPLogin(Context context) {
        super(context, 1f);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by ids looked up by resource name at run time, so each branch depends
        // on that name existing in the app resources.
        if (v.getId() == XResourceUtil.getId(getContext(), "btn_login_login")) {
            // When the password holds the mask text rather than a typed value, this button opens
            // one-tap register instead of login().
            if ("*******".equals(password)) {
                quickRegister();
            } else {
                login();
            }
        } else if (v.getId() == XResourceUtil.getId(getContext(), "txt_register")) {
            accessRegister();
        } else if (v.getId() == XResourceUtil.getId(getContext(), "img_login_more")) {
            multiAccountShow();
        } else if (v.getId() == XResourceUtil.getId(getContext(), "txt_login_forget_password")) {
            accessForgetPassword();
        } else if (v.getId() == XResourceUtil.getId(getContext(), "txt_login_phone")) {
            changeLogin();
        } else if (v.getId() == XResourceUtil.getId(getContext(), "quick_register")) {
            // This local username shadows the field and is read fresh from the edit text; an empty
            // name, an empty password or the mask all lead to one-tap register, otherwise a normal
            // login.
            String username = mEtUserName.getText().toString().trim();
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || "*******".equals(password)) {
                quickRegister();
            } else {
                login();
            }
        } else if (v.getId() == XResourceUtil.getId(getContext(), "clean_text")) {
            mEtUserName.setText("");
        } else if (v.getId() == XResourceUtil.getId(getContext(), "back_main")) {
            onBackPressed();
        }
    }

    /**
     * 切换登陆方式
     */
    private void changeLogin() {
        // For game id 12 the path is BASE_FILE_PATH + "/sp_12_login_sys.json".
        String gameIdfileName = FileUtils.BASE_FILE_PATH + "/sp_" + mGameParams.getGameId() + "_" + "login_sys" + ".json";
        JSONObject jsonObject = null;
        try {
            // An existing file is read, deleted and rewritten with status forced to 0, keeping its
            // other keys; without a file, a new object with status 0 and the game id is written. A
            // JSON parse error is only printed, so after a failed parse the deleted file is not
            // written back.
            if (FileUtils.exists(gameIdfileName)) {
                String loginSysStr = FileUtils.readFile(gameIdfileName);
                FileUtils.deleteFile(gameIdfileName);
                jsonObject = new JSONObject(loginSysStr);
                jsonObject.put("status", 0);
            } else {
                jsonObject = new JSONObject();
                jsonObject.put("status", 0);
                jsonObject.put("game_id", mGameParams.getGameId());
            }
            String loginSysStr = jsonObject.toString();
            FileUtils.writeFile(gameIdfileName, loginSysStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The caller learns of the switch through the CHANGE_LOGIN failure code, and then the
        // dialog closes.
        if (mCallback != null) {
            mCallback.onFailure(SPSDKStatusCode.CHANGE_LOGIN);
        }
        dismiss();
    }

    /**
     * 多帐号切换展示列表
     */
    private void multiAccountShow() {
        // The arrow icon flips up while the list is open and back down in the dismiss listener;
        // the popup takes the width of the username row so the list lines up under it.
        mImgLoginMore.setImageResource(XResourceUtil.getMipmapId(getContext(), "sp_login_moreup"));
        MultiAccountPopupWindow pop = new MultiAccountPopupWindow(getContext(), mRlayoutUserName.getWidth());
        pop.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(Account account) {
                if (account != null) {
                    // An account with status 0 clears both fields; any other status fills the
                    // name, puts the cursor at its end and shows the mask.
                    if (account.getStatus() == 0) {
                        mEtUserName.setText("");
                        mEtPassword.setText("");
                    } else {
                        mEtUserName.setText(account.getUserName());
                        if (!TextUtils.isEmpty(account.getUserName()))
                            mEtUserName.setSelection(account.getUserName().length());
                        // Setting the name fires the username watcher, which empties the password
                        // field, and setting the mask fires the password watcher, which copies the
                        // mask into password; the assignment after them is what leaves the real
                        // stored password in place.
                        mEtPassword.setText("*******");
                        password = account.getPassword();
                    }
                }
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mImgLoginMore.setImageResource(XResourceUtil.getMipmapId(getContext(), "cs_login_moredown"));
            }
        });
        pop.showAsDropDown(mRlayoutUserName);
    }

    public void setLastLoginAccount(Account lastLoginAccount) {
        this.mLastLoginAccount = lastLoginAccount;
    }

    /**
     * 忘记密码
     */
    private void accessForgetPassword() {
        // The trimmed username goes in the "username" extra so the find-password screen can start
        // with it.
        String username = mEtUserName.getText().toString().trim();
        Intent intent = new Intent();
        intent.setClass(getContext(), SPFindPasswordActivity.class);
        intent.putExtra("username", username);
        getContext().startActivity(intent);
    }

    /**
     * 切换到注册
     */
    private void accessRegister() {
        // This dialog closes first and hands mCallback to the register dialog, so the register
        // result reaches the same caller.
        dismiss();
        SPRegister register = new SPRegister(getContext());
        register.setCallback(mCallback);
        register.show();
    }

    /**
     * 一键注册
     */
    private void quickRegister() {
        dismiss();
        // Same as accessRegister, except that the SPRegister constructor also gets 1.
        SPRegister register = new SPRegister(getContext(), 1);
        register.setCallback(mCallback);
        register.show();
    }

    /**
     * 登陆
     */
    private void login() {
        Context context = getContext();
        String username = mEtUserName.getText().toString().trim();
        // An empty name or password stops here with a short toast and sends no request.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.toastShort(context, "请输入您的账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.toastShort(context, "您还没输入密码");
            return;
        }
        String imei = XDeviceManager.getInstance().getImei(context);
        String deviceModel = Build.MODEL;
        String os = "Android " + Build.VERSION.RELEASE;
        String netWorkType = XNetworkUtil.getNetworkType(context);
        // Referer and ad parameters come from the SDK-wide game params, while union, server,
        // referer and gid below come from mGameParams captured in processLogic.
        String referer_ex = SPGameSDK.defaultSDK().getGameParams().getReferer();
        String ad_param = SPGameSDK.defaultSDK().getGameParams().getAd_param();
        String appId = SDKManagerUtils.getMetaValues(context, "app_id");

        OkHttpParams params = new OkHttpParams();
        params.put("do", "login");
        params.put("username", username);
        params.put("password", password);
        // "return_json" 1, "platform" 3 and "client" android are fixed values; "server" starts as
        // "1" and is replaced below when a developer server is set.
        params.put("return_json", "1");
        params.put("platform", 3);
        params.put("device_imei", imei);
        params.put("device_model", deviceModel);
        params.put("device_os", os);
        params.put("device_network", netWorkType);
        params.put("device_resolution", XDevicesUtil.getScreenResolution(context));
        params.put("device_carrier", XDevicesUtil.getCarrierType(context));
        params.put("referer_ex", referer_ex);
        params.put("server", "1");
        params.put("ad_param", ad_param);
        params.put("app_id", appId);
        params.put("client", "android");
        // The request goes out only when mGameParams is set; otherwise login() ends after building
        // the parameters.
        if (mGameParams != null) {
            String union = mGameParams.getUnion();
            params.put("union", union);

            // With developer server "s9" the request sends server=s9; with "" or null it keeps
            // server=1 and adds _server as "".
            if (!TextUtils.isEmpty(mGameParams.getDeveloperServer())) {
                params.put("server", mGameParams.getDeveloperServer());
            } else {
                params.put("_server", mGameParams.getDeveloperServer() == null ? "" : mGameParams.getDeveloperServer());
            }
            params.put("referer", mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
            params.put("gid", mGameParams.getGameId() == null ? "" : mGameParams.getGameId());
            // Outcomes that touch the views are posted to mHandler rather than applied here.
            OkHttp.getInstance(getContext()).post(Constant.LOGIN, params, new OKHttpCallback<LoginResponse>() {
                @Override
                public void onSuccess(String resultStr, LoginResponse data) {
                    // Status "0" is success; any other status sends the server's message to
                    // mHandler as an error.
                    if (data.getStatus().equals("0")) {
                        String sdk_idcard_verify = GameApplication.getInstance().getAssetPropConfig()
                                .get("SDK_IDCARD_VERIFY");
                        Account loginAccount = CommonUtil.getLoginAccount(data.getData().getUsername());
                        // With SDK_IDCARD_VERIFY set to "1", a stored account whose type is "1"
                        // completes at once, while any other account, or none, must first pass
                        // ID-card verification through the ID_VERIFY message; with any other
                        // setting, login completes with no check.
                        if ("1".equals(sdk_idcard_verify)) {
                            if (loginAccount != null && "1".equals(loginAccount.getType())) {
                                loginComplete(data);
                            } else {
                                Message message = new Message();
                                message.what = ID_VERIFY;
                                message.obj = data;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            loginComplete(data);
                        }
                    } else {
                        Message message = new Message();
                        message.what = error;
                        message.obj = data.getMsg();
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A network failure shows the exception message; eventUpload with an empty
                    // name sets nothing.
                    Message message = new Message();
                    message.what = error;
                    message.obj = e.getMessage();
                    mHandler.sendMessage(message);
                    eventUpload("");
                }
            });
        }
    }

    private void loginComplete(LoginResponse data) {
        Context context = getContext();
        // 登陆成功
        if (mCallback != null) {
            String sessionId = data.getSession_id();
            String token = data.getToken();
            long timestamp = data.getTimestamp();
            data.setSession_id(sessionId);
            data.setUsername(data.getData().getUsername());
            SPGameSDK.defaultSDK().setUsername(data.getData().getUsername());
            SPGameSDK.defaultSDK().setSessionId(sessionId);
            XPreferenceUtil.savePreference(context, "sessionId", sessionId);
            XPreferenceUtil.savePreference(context, "token", token);
            XPreferenceUtil.savePreference(context, "timestamp", timestamp + "");
            XPreferenceUtil.savePreference(context, "loginInfo", new Gson().toJson(data));
            mCallback.onSuccess(SPSDKStatusCode.SUCCESS, data);
        }

        //保存登陆账号
        Account loginAccount = CommonUtil.getLoginAccount(data.getData().getUsername());
        // A stored account with a nonzero status is saved again with that status kept; otherwise
        // the two-argument form is used. Both save the password field, which is the value login()
        // sent.
        if (loginAccount != null && loginAccount.getStatus() != 0) {
            CommonUtil.saveLoginAccount(context, data.getData().getUsername(), password, loginAccount.getStatus());
        } else {
            CommonUtil.saveLoginAccount(context, data.getData().getUsername(), password);
        }

        // Closing comes after the callback and the save; then the scrolling notice starts and the
        // username goes to the analytics agent.
        dismiss();
        //轮播公告启动
        SPGameSDK.defaultSDK().startScrollText();

        eventUpload(data.getData().getUsername());
    }

    private void eventUpload(String username) {
        int teaFlag = GameApplication.getInstance().getJrttType();
        // TeaAgent gets the name as its unique user id only when the app's jrtt type is 1 and the
        // name is non-empty.
        if (teaFlag == 1 && !TextUtils.isEmpty(username)) {
            TeaAgent.setUserUniqueID(username);
        }
    }

    @Override
    protected void findViewById() {
        // Views are found by ids looked up by resource name, so the layout must define every one
        // of these names.
        mEtUserName = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_login_username"));
        mEtPassword = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_login_password"));
        mBtnLogin = (TextView) findViewById(XResourceUtil.getId(getContext(), "btn_login_login"));
        mBtnQuickLogin = (TextView) findViewById(XResourceUtil.getId(getContext(), "quick_register"));
        mTxtForgetPwd = (TextView) findViewById(XResourceUtil.getId(getContext(), "txt_login_forget_password"));
        mTxtRegister = (TextView) findViewById(XResourceUtil.getId(getContext(), "txt_register"));
        mImgLoginMore = (ImageView) findViewById(XResourceUtil.getId(getContext(), "img_login_more"));
        mBackMain = (ImageView) findViewById(XResourceUtil.getId(getContext(), "back_main"));
        mMobileLogin = (TextView) findViewById(XResourceUtil.getId(getContext(), "txt_login_phone"));
        mCnLogoName = (TextView) findViewById(XResourceUtil.getId(getContext(), "cn_logo_name"));
        mEnLogoName = (TextView) findViewById(XResourceUtil.getId(getContext(), "en_logo_name"));
        mRlayoutUserName = (RelativeLayout) findViewById(XResourceUtil.getId(getContext(), "login_rlayout_username"));
        mIVCleanText = (ImageView) findViewById(XResourceUtil.getId(getContext(), "clean_text"));
    }

    @Override
    protected void processLogic() {

        // Game params are read once here; changeLogin and login() use this field.
        mGameParams = SPGameSDK.defaultSDK().getGameParams();

        String sdk_quick_login = GameApplication.getInstance().getAssetPropConfig().get("SDK_QUICK_LOGIN");
        // The alternate login link shows only when SDK_QUICK_LOGIN is not "NONE" and the SDK's
        // obtained status is not 1; a value of "Phone" gives the label "Phone登陆".
        if (!"NONE".equals(sdk_quick_login) && SPGameSDK.defaultSDK().getObtainedStatus() != 1) {
            mMobileLogin.setText(sdk_quick_login + "登陆");
            mMobileLogin.setVisibility(View.VISIBLE);
        } else {
            mMobileLogin.setVisibility(View.GONE);
        }

        initAccount(mLastLoginAccount);

        // The switch is on the constant 3, so only case 3 runs and both logo texts are cleared.
        switch (3) {
            case 1:
                mCnLogoName.setText(XResourceUtil.getStringId(getContext(), "qr_game"));
                mEnLogoName.setText("Qr1024 Games");
                break;
            case 2:
                mCnLogoName.setText("");
                mEnLogoName.setText("");
                break;
            case 3:
                mCnLogoName.setText("");
                mEnLogoName.setText("");
                break;
        }

        // mHandler must exist before any login result or password broadcast arrives, because both
        // post to it.
        mHandler = new Handler() {
            // Holds the response across the web view so its finish listener completes the same
            // login that started verification.
            LoginResponse loginResponse;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Code 1 carries the Bundle from the password-change broadcast; the new
                    // password is shown only when the displayed name equals the changed account,
                    // and the password watcher then copies it into password.
                    case 1:
                        Bundle bundle = (Bundle) msg.obj;
                        String modifyUserName = bundle.getString("userName");
                        String modifyPassword = bundle.getString("password");
                        String curUserName = mEtUserName.getText().toString().trim();
                        if (curUserName.equals(modifyUserName)) {
                            mEtPassword.setText(modifyPassword);
                        }
                        break;
                    case error:
                        CommonUtil.showMessage(getContext(), (String) msg.obj);
                        break;
                    case ID_VERIFY:
                        loginResponse = (LoginResponse) msg.obj;
                        // Status 1 from the verification page completes the login; any other
                        // status shows the returned text and leaves the dialog open.
                        CommonWebView.startCommonWebView(getContext(), "实名认证", Constant.ID_CARD_VERIFY, "idcard", new CommonWebView.WebViewListener() {
                            @Override
                            public void onFinish(int status, String text) {
                                if (status == 1) {
                                    loginComplete(loginResponse);
                                } else {
                                    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        break;
                }
            }
        };
    }

    private void initAccount(Account lastLoginAccount) {
        // A given account fills the name, puts the cursor at its end and shows the mask; without
        // one, the last stored account is used only if it has a password, and the recursion stops
        // there because that account is non-null.
        if (lastLoginAccount != null) {
            String userName = lastLoginAccount.getUserName();
            password = lastLoginAccount.getPassword();
            mEtUserName.setText(userName);
            if (!TextUtils.isEmpty(userName))
                mEtUserName.setSelection(userName.length());
            mEtPassword.setText("*******");
        } else {
            Account account = CommonUtil.getLastEffectiveAccount();
            if (account != null && !TextUtils.isEmpty(account.getPassword())) {
                initAccount(account);
            }
        }
    }

    @Override
    protected void setListener() {
        mBtnLogin.setOnClickListener(this);
        mBtnQuickLogin.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mImgLoginMore.setOnClickListener(this);
        mBackMain.setOnClickListener(this);
        mTxtForgetPwd.setOnClickListener(this);
        mMobileLogin.setOnClickListener(this);
        mEtPassword.setOnClickListener(this);
        mIVCleanText.setOnClickListener(this);
        // Any change to the username empties a non-empty password field, so a new name is never
        // sent with the previous account's password; the clear icon shows while the name has text.
        mEtUserName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // after is the count of characters about to be inserted; onTextChanged below sets
                // the icon again from the full length, and that call decides the final state.
                if (after > 0) {
                    mIVCleanText.setVisibility(View.VISIBLE);
                } else {
                    mIVCleanText.setVisibility(View.GONE);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String password = mEtPassword.getText().toString();
                if (s.length() > 0) {
                    mIVCleanText.setVisibility(View.VISIBLE);
                } else {
                    mIVCleanText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(password)) {
                    mEtPassword.setText("");
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every edit, including setText calls made from code, copies the field into password.
            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString();
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Auto login uses the same rule as the quick register button: an empty name or an
                // empty or masked password goes to one-tap register.
                if (mIsAutoLogin) {
                    String username = mEtUserName.getText().toString().trim();
                    if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || "*******".equals(password)) {
                        quickRegister();
                    } else {
                        login();
                    }
                }
            }
        });

        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done or an Enter key-down trigger the same choice; every action returns
                // true, so the editor's default handling never runs.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String username = mEtUserName.getText().toString().trim();
                    if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || "*******".equals(password)) {
                        quickRegister();
                    } else {
                        login();
                    }
                    return true;
                }
                return true;
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView(XResourceUtil.getLayoutId(getContext(), "sp_dialog_login"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver lives only while the dialog is started and is removed again in onStop.
        registerModifyPasswordReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterModifyPasswordReceiver();
    }

    /**
     * 修改密码广播接收器
     */
    private ModifyPasswordReceiver modifyPasswordReceiver;

    private void registerModifyPasswordReceiver() {
        // The null check stops a second onStart from registering twice; unregister clears the
        // field so the next onStart registers anew.
        if (modifyPasswordReceiver == null) {
            modifyPasswordReceiver = new ModifyPasswordReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ModifyPasswordReceiver.ACTION);
            // From API level TIRAMISU a receiver registered in code must state whether it is
            // exported; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(modifyPasswordReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(modifyPasswordReceiver, filter);
            }
        }
    }

    /**
     * 修改密码 广播接收器
     */
    class ModifyPasswordReceiver extends BroadcastReceiver {

        /**
         * Action expected on the broadcast; its extras must hold "userName" and "password" for the
         * handler.
         */
        public static final String ACTION = "com.cs.csgamesdk.modifypasswordreceiver";
        public static final String TAG = "BindPhoneReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored; the Bundle is handed to mHandler as message
            // 1, which this inner class reaches through the enclosing dialog.
            if (intent != null && intent.getAction().equals(ACTION)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Message msg = new Message();
                    msg.obj = bundle;
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    private void unregisterModifyPasswordReceiver() {
        if (modifyPasswordReceiver != null) {
            getContext().unregisterReceiver(modifyPasswordReceiver);
            modifyPasswordReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets LOGINBACK before the default back handling closes the dialog.
        if (mCallback != null) {
            mCallback.onFailure(SPSDKStatusCode.LOGINBACK);
        }
        super.onBackPressed();
    }
}

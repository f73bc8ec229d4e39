/*
 * Shows a web page in a screen whose title, URL, referer value and optional JavaScript bridge name
 * arrive as intent extras set by the startCommonWebView helpers. Page navigation is intercepted so
 * that three encoded URL patterns are handed to outside apps or reloaded with a Referer header,
 * and the page closes itself after an outside launch. A broadcast receiver lets page-side code
 * close the screen or report an identity-verification result. That result, like a back press, goes
 * to one static WebViewListener shared by all instances.
 */
package com.sp.channel.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sp.channel.present.JSMethod;
import com.sp.channel.utils.Base64Util;
import com.sp.channel.utils.XPreferenceUtil;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.core.SPSDKStatusCode;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用的webviwe页面
 */
public class CommonWebView extends BaseActivity {

    /**
     * Extra keys read back in processLogic; TITLE_TEXT_TAG also names the title view's resource
     * id.
     */
    public static final String TITLE_TEXT_TAG = "title_text";
    public static final String URL_TAG = "url";
    public static final String JAVASCRIPT_INTERFACE_TAG = "Javascript_Interface";
    public static final String WX_REFERER = "wx_referer";
    /**
     * The M browser.
     */
    private WebView mWebView;
    /**
     * The T txt close.
     */
    private ImageView mImgBack;
    /**
     * The Bar.
     */
    private ProgressBar mProgressBar;
    /**
     * The M title text.
     */
    private TextView mTitleText;
    /**
     * The M wx referer.
     */
    private String mWxReferer;
    /**
     * The M title.
     */
    private String mTitle;
    /**
     * The M web view listener.
     */
    private static WebViewListener mWebViewListener;
    /**
     * The Broadcast receiver.
     */
    BroadcastReceiver mBroadcastReceiver;

    /**
     * Action the receiver listens for; the "type" extra of such a broadcast decides what the page
     * does.
     */
    public static final String JS_CALLBACK_ACTION = "action_js_callback_result";

    @Override
    protected void loadViewLayout() {
        setContentView(XResourceUtil.getLayoutId(this, "sp_webview_common"));
    }

    @Override
    protected void findViewById() {
        mWebView = (WebView) findViewById(XResourceUtil.getId(this, "game_server_webview"));
        mImgBack = (ImageView) findViewById(XResourceUtil.getId(this, "back"));
        mProgressBar = (ProgressBar) findViewById(XResourceUtil.getId(this, "myProgressBar"));
        mTitleText = (TextView) findViewById(XResourceUtil.getId(this, TITLE_TEXT_TAG));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void getExtraParams() {
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void processLogic() {
        // All values are optional extras; with no title extra mTitle stays null, and the page's
        // own title is shown later in onReceivedTitle.
        mTitle = getIntent().getStringExtra(TITLE_TEXT_TAG);
        mWxReferer = getIntent().getStringExtra(WX_REFERER);
        mTitleText.setText(mTitle);
        final String url = getIntent().getStringExtra(URL_TAG);
        String jsInterfaceName = getIntent().getStringExtra(JAVASCRIPT_INTERFACE_TAG);

        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String type = intent.getStringExtra("type");
                    // "close_page" just finishes; "idcard_verify" passes the "status" extra
                    // (SUCCESS when absent) and "msg" to the listener before finishing; any other
                    // type is ignored.
                    if ("close_page".equals(type)) {
                        finish();
                    } else if ("idcard_verify".equals(type)) {
                        int status = intent.getIntExtra("status", SPSDKStatusCode.SUCCESS);
                        String msg = intent.getStringExtra("msg");
                        if (mWebViewListener != null) {
                            mWebViewListener.onFinish(status, msg);
                        }
                        finish();
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(JS_CALLBACK_ACTION);
        // From API 33 the flag form is available, and RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps from being delivered. The receiver is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }

        WebSettings settings = mWebView.getSettings();
        // 支持js
        settings.setJavaScriptEnabled(true);
        // 调整到适合webview大小
        settings.setLoadWithOverviewMode(true);
        // 设置支持缩放
        settings.setSupportZoom(true);
        //启用 DOM 存储
        settings.setDomStorageEnabled(true);
        //设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持文件读写
        settings.setAllowFileAccess(true);
        //支持view大小自适应不同屏幕大小
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        //不阻塞网络图片
        settings.setBlockNetworkImage(false);
        //支持通过JS打开新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持缓存
        settings.setAppCacheEnabled(true);
        //支持数据库
        settings.setDatabaseEnabled(true);
        // Overrides the cache mode set above for each URL: one ending in ".html", e.g.
        // ".../index.html", may be served from cache, while anything else, e.g.
        // ".../index.html?v=2", always goes to the network.
        if (url.endsWith(".html")) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);

        // The bridge is added only when a name is given; pages then reach a JSMethod bound to this
        // activity under that name.
        if (!TextUtils.isEmpty(jsInterfaceName
                )) {
            mWebView.addJavascriptInterface(new JSMethod(CommonWebView.this), jsInterfaceName);
        }

        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The three patterns are kept encoded and decoded on each call. The first is
                // matched as a prefix and the other two anywhere in the URL, tested in that order,
                // so a URL matching several takes the earliest branch.
                String basewy = "d2VpeGluOi8vd2FwL3BheT8=";
                String baseTen = "d3gudGVucGF5LmNvbQ==";
                String baseAl = "YWxpcGF5czovL3BsYXRmb3JtYXBp";
                String decodeWy = Base64Util.decode(basewy, "");
                String decodeTen = Base64Util.decode(baseTen, "");
                String decodeAl = Base64Util.decode(baseAl, "");

                if (url.startsWith(decodeWy)) {
                    Intent intent;
                    try {
                        // The URL is handed to whatever outside app handles it; if none does,
                        // startActivity throws and the catch shows a tip instead.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        // Gives the outside app 3 seconds, then closes this page unless it is
                        // already closing; returning true stops the WebView from loading the URL
                        // itself.
                        new CountDownTimer(3000, 3000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                if (!isFinishing()) {
                                    finish();
                                }
                            }
                        }.start();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A tip dialog with only a confirm button, whose text comes from a string
                        // resource; confirming dismisses it and closes the page. The method then
                        // falls through to the superclass result.
                        final PayErrorDialog dialog = new PayErrorDialog(CommonWebView.this);
                        dialog.setCancelIsGone(true);
                        dialog.setTipText(getString(XResourceUtil.getStringId(CommonWebView.this, "please_install_wechat_sp")));
                        dialog.setConfirmText(getString(XResourceUtil.getStringId(CommonWebView.this, "sp_btn_assign")));
                        dialog.setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();
                    }

                } else if (url.contains(decodeTen)) {
                    // 添加 referer 头
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    // A stored "referer" preference wins, and mWxReferer from the intent is the
                    // fallback when none is stored; the URL is reloaded with that header, and
                    // returning true cancels the original load.
                    String referer = XPreferenceUtil.getPreference(mContext, "referer", mWxReferer);
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    return true;
                } else if (url.contains(decodeAl)) {
                    try {
                        Intent intent;
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        // Same outside launch as the first branch, but it closes after 7 seconds;
                        // on failure it only logs and falls through, leaving the page open.
                        new CountDownTimer(7000, 7000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                if (!isFinishing()) {
                                    finish();
                                }
                            }
                        }.start();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Titles equal to the sp_title_vouchers or pay string resources get the same
                    // Referer reload as the second branch; any other URL is loaded directly before
                    // the superclass result is returned.
                    if (mContext.getString(XResourceUtil.getStringId(mContext, "sp_title_vouchers")).equals(mTitle) || mContext.getString(XResourceUtil.getStringId(mContext, "pay")).equals(mTitle)) {
                        //代金券和支付页面输出refer头
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        String referer = XPreferenceUtil.getPreference(mContext, "referer", mWxReferer);
                        extraHeaders.put("Referer", referer);
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                    view.loadUrl(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            //设置进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, so a new navigation
                // brings it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's title is used only when no title extra was supplied.
                if (TextUtils.isEmpty(mTitle)) {
                    mTitleText.setText(title);
                }
            }
        });

    }

    /**
     * 验证是否scheme
     *
     * @return the boolean
     */
    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return url.contains("platformapi") && url.contains("startapp");
        } else return false;
    }


    /**
     * Detects and toggles immersive mode (also known as "hidey bar" mode).
     */
    public void toggleHideyBar() {

        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // Sticky immersive mode counts as on when its bit is already set in the current flags.
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.e("TAG", "Turning immersive mode mode off. ");
        } else {
            Log.e("TAG", "Turning immersive mode mode on.");
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Each flag is flipped with XOR, so a call with none set turns on all three where the
            // API level supports them, and the next call turns them off again.
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Sticky immersive mode: Backward compatible to KitKat.
        // This flag doesn't do anything by itself, it only augments the behavior
        // of HIDE_NAVIGATION and FLAG_FULLSCREEN; all three flags are toggled together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    @Override
    protected void setListener() {
        // The back image calls onBackPressed directly, so unlike the back key it never steps back
        // through web history.
        mImgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving this way always reports FAIL with a fixed message to the listener, if one is
        // set.
        super.onBackPressed();
        if (mWebViewListener != null) {
            mWebViewListener.onFinish(SPSDKStatusCode.FAIL, "必须行实名身份认证，才能正常登录游戏。");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history present, the back key steps back in the WebView and is consumed, so
        // onBackPressed and its FAIL report are not reached.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if processLogic never ran, in which case no receiver was registered.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

    }

    /**
     * 通用启动webview
     */
    public static void startCommonWebView(Context activity, String title_text,
                                          String url) {
        startCommonWebView(activity, title_text, url, "");
    }

    /**
     * 通用启动webview
     */
    public static void startCommonWebView(Context activity, String title_text,
                                          String url, String method) {
        // Passes method on as the bridge name, with an empty referer.
        startCommonWebView(activity, title_text, url, "", method);
    }

    /**
     * Start common web view.
     *
     * @param activity        the activity
     * @param title_text      the title text
     * @param url             the url
     * @param method          the method
     * @param webViewListener the web view listener
     */
    public static void startCommonWebView(Context activity, String title_text,
                                          String url, String method, WebViewListener webViewListener) {
        // The full overload clears mWebViewListener, so the listener must be assigned after it;
        // startActivity only queues the launch, so the listener is in place before the new screen
        // runs processLogic.
        startCommonWebView(activity, title_text, url, "", method);
        mWebViewListener = webViewListener;
    }

    /**
     * Start common web view.
     *
     * @param activity     the activity
     * @param title_text   the title text
     * @param url          the url
     * @param wx_referer   the wx referer
     * @param Js_interface the js interface
     */
    public static void startCommonWebView(Context activity, String title_text,
                                          String url, String wx_referer, String Js_interface) {

        // The listener is static and shared; clearing it here stops a listener from an earlier
        // page from being called by this one.
        mWebViewListener = null;
        Intent intent = new Intent();
        intent.setClass(activity, CommonWebView.class);
        intent.putExtra(TITLE_TEXT_TAG, title_text);
        intent.putExtra(URL_TAG, url);
        intent.putExtra(JAVASCRIPT_INTERFACE_TAG, Js_interface);
        intent.putExtra(WX_REFERER, wx_referer);
        activity.startActivity(intent);
    }

    /**
     * The interface Web view listener.
     */
    public interface WebViewListener {
        /**
         * On finish.
         *
         * @param code the code
         * @param msg  the msg
         */
        void onFinish(int code, String msg);
    }
}

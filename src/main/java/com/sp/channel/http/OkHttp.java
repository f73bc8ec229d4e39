/*
 * Holds one shared OkHttpClient and a static cookie map, and sends asynchronous GET and POST
 * requests through the client to OKHttpCallback instances. getInstance must run first: it stores
 * the caller's context, creates the map and builds the client. The client's cookie jar writes
 * every received cookie both into the map and into a PersistentCookieStore, but serves request
 * cookies only from that store. The static helpers read or clear these stores and copy cookie
 * strings into the web view CookieManager.
 */
package com.sp.channel.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.sp.channel.utils.XCommUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttp {

    private static OkHttp okHttp;
    private static OkHttpClient mOkHttpClient;
    private static Context mContext;
    //使用ConcurrentHashMap存储Cookie容器，有需要的时候从里面获取
    private static Map<String, String> mCookie;

    /**
     * 单例，获取OkHttp对象
     */
    public static OkHttp getInstance(Context context) {

        // The context is replaced on every call, even when the client already exists; get and post
        // hand this latest one to their callbacks, so it decides UI-thread delivery for requests
        // sent afterwards.
        mContext = context;
        if (okHttp == null || mOkHttpClient == null) {
            if (okHttp == null) {
                okHttp = new OkHttp();
            }
            if (mCookie == null) {
                mCookie = new ConcurrentHashMap<>();
            }
            if (mOkHttpClient == null) {

                OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
                // CONNECT_TIME_OUT is 1000 * 30 = 30000 ms and serves as connect, read and write
                // timeout alike.
                httpBuilder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
                httpBuilder.readTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
                httpBuilder.writeTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
                httpBuilder.cookieJar(new CookieJar() {

                    // The persistent store takes the application context of the caller in effect when
                    // the client is first built, so it keeps no Activity alive.
                    private final PersistentCookieStore cookieStore = new PersistentCookieStore(mContext.getApplicationContext());

                    // mCookie keys cookies by name only, so a later cookie with the same name from
                    // another host overwrites the earlier value; the persistent store receives
                    // each cookie together with its url.
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // http请求服务器后会返回cookie们
                        if (cookies != null) {
                            if (mCookie == null) {
                                mCookie = new ConcurrentHashMap<>();
                            }
                            for (Cookie c : cookies) {
                                mCookie.put(c.name(), c.value());
                            }
                        }
                        if (cookies != null && cookies.size() > 0) {
                            for (Cookie item : cookies) {
                                cookieStore.add(url, item);
                            }
                        }
                    }

                    // Request cookies come only from the persistent store, so values put into
                    // mCookie through setCookie are never sent by this client.
                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        return cookieStore.get(url);
                    }
                });

                mOkHttpClient = httpBuilder.build();
            }
        }
        return okHttp;
    }

    public OkHttpClient getClient() {
        return mOkHttpClient;
    }

    public void get(String url, OkHttpParams params, OKHttpCallback callback) {
        // The context is set before enqueue because the response may arrive on another thread as
        // soon as the call starts.
        callback.setContext(mContext);
        if (mOkHttpClient != null) {
            Request request = new Request.Builder()
                    .url(XCommUtil.getUrlWithParams(url, params))
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(callback);
        }
    }

    public void post(String url, OkHttpParams params, OKHttpCallback callback) {
        callback.setContext(mContext);
        if (mOkHttpClient != null) {
            FormBody.Builder builder = new FormBody.Builder();
            // Parameters go into a form-encoded body and the url is used as given, unlike get,
            // which builds the query through XCommUtil.getUrlWithParams.
            HashMap<String, String> requestParams = params.getParams();
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            RequestBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(callback);
        }
    }

    /**
     * Uses the context stored by getInstance, so getInstance must have run before. It empties the
     * persistent store, the web view cookies and the mCookie map, which are all the cookie stores
     * this class writes.
     */
    public static void cleanCookie() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
        cookieStore.removeAll();

        //清除Webkit浏览器的Cookie
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 a CookieSyncManager is created before CookieManager is used, as the
            // older cookie API requires.
            CookieSyncManager.createInstance(mContext);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        if (mCookie != null) mCookie.clear();
    }

    public static void setCookie(String[] cookies) {
        for (String cookie : cookies) {
            // Splitting on = keeps only the first two parts: a=b=c stores a -> b, and an entry
            // with no = is skipped. mCookie is created in getInstance, so calling this before it
            // throws NullPointerException.
            String[] parts = cookie.split("=");
            if (parts.length >= 2) {
                mCookie.put(parts[0], parts[1]);
            }
        }
    }

    public static String[] getCookie() {
        StringBuffer sbCookie = new StringBuffer();
        for (Map.Entry<String, String> entry : mCookie.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                sbCookie.append(entry.getKey() + "=");
                sbCookie.append(entry.getValue() + ";");
            }
        }
        // Entries with an empty key or value are skipped. For {a:1, b:2} the result is ["a=1",
        // "b=2"] in map order; an empty map gives [""].
        return sbCookie.toString().split(";");
    }

    /**
     * 同步webview的Cookies，会先清除全部Cookie
     */
    public static void synchronousWebCookies(Context context, String webUrl, String cookies) {
        // Unlike the String[] overload, this one always removes existing cookies and sets the
        // whole cookies string with a single setCookie call.
        if (TextUtils.isEmpty(webUrl) || TextUtils.isEmpty(cookies)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        cookieManager.setCookie(webUrl, cookies);

        // Below API 21 CookieSyncManager.sync persists the change; from API 21 CookieManager.flush
        // does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    /**
     * 同步webview的Cookies
     */
    public static void synchronousWebCookies(Context context, String webUrl, String[] cookies) {
        // Keeps existing web view cookies; the array of name=value strings that getCookie returns
        // fits this form.
        synchronousWebCookies(context, webUrl, cookies, false);
    }

    /**
     * 同步webview的Cookies
     */
    public static void synchronousWebCookies(Context context, String webUrl, String[] cookies, boolean isRemoveAllCookie) {
        if (TextUtils.isEmpty(webUrl) || cookies == null || cookies.length <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (isRemoveAllCookie) {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
        // Each element is set on its own, so [a=1, b=2] gives two setCookie calls for webUrl.
        for (String cookie : cookies) {
            cookieManager.setCookie(webUrl, cookie);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    //超时时间   30 秒
    private static final long CONNECT_TIME_OUT = 1000 * 30;
}

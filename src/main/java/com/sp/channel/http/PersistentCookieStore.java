/*
 * Keeps OkHttp cookies per host in a private SharedPreferences file. Each host key holds a set of
 * cookie strings that are parsed again on every read. add and get both go through load, which
 * drops expired or unparsable entries and writes back the shorter set. save removes the host key
 * once no cookies remain. The public methods are synchronized, so load-modify-save sequences on
 * one instance do not interleave.
 */
package com.sp.channel.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The cookies OkHttp receives, kept per host in SharedPreferences (one string set per host, each
 * entry a Set-Cookie line), so they outlive this instance and the process. Expired ones are
 * dropped when read.
 */
public class PersistentCookieStore {

    /**
     * All hosts share this one preferences file, which removeAll clears as a whole.
     */
    private static final String PREF_NAME = "sp_cookie_store";

    private final SharedPreferences mPreferences;

    public PersistentCookieStore(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存一个cookie，同名同域同路径的旧cookie被替换，已过期的则删除
     */
    public synchronized void add(HttpUrl url, Cookie cookie) {
        // Cookies are filed under the exact host of the response URL. A cookie for a parent domain
        // received from a.example.com is therefore only found when get is called for
        // a.example.com.
        String host = url.host();
        List<Cookie> cookies = load(host);
        // The loop walks backwards so that removing at i does not shift entries not yet visited.
        for (int i = cookies.size() - 1; i >= 0; i--) {
            if (sameCookie(cookies.get(i), cookie)) {
                cookies.remove(i);
            }
        }
        // A replacement that is already expired is how a server deletes a cookie: the old entry is
        // removed and nothing is added.
        if (cookie.expiresAt() > System.currentTimeMillis()) {
            cookies.add(cookie);
        }
        save(host, cookies);
    }

    /**
     * 该host下未过期且与url匹配的cookie
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> stored = load(url.host());
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : stored) {
            // Cookie.matches filters the host's cookies by domain, path and the secure flag
            // against the full request URL.
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public synchronized void removeAll() {
        mPreferences.edit().clear().apply();
    }

    /**
     * Reads the host's cookies and writes back the list without the expired ones, if any.
     */
    private List<Cookie> load(String host) {
        // The set returned by getStringSet is only read, never changed in place.
        Set<String> lines = mPreferences.getStringSet(host, new HashSet<String>());
        // A URL used only as the parse context for Cookie.parse; lines that do not fit this host
        // come back null and are dropped.
        HttpUrl hostUrl = new HttpUrl.Builder().scheme("http").host(host).build();
        long now = System.currentTimeMillis();
        List<Cookie> cookies = new ArrayList<>();
        for (String line : lines) {
            Cookie cookie = Cookie.parse(hostUrl, line);
            if (cookie != null && cookie.expiresAt() > now) {
                cookies.add(cookie);
            }
        }
        // A mismatch means some lines were expired or unparsable. For example, 3 stored lines with
        // 1 expired saves the remaining 2.
        if (cookies.size() != lines.size()) {
            save(host, cookies);
        }
        return cookies;
    }

    private void save(String host, List<Cookie> cookies) {
        // Removing the key leaves no empty entries behind for hosts that have no cookies.
        if (cookies.isEmpty()) {
            mPreferences.edit().remove(host).apply();
            return;
        }
        Set<String> lines = new HashSet<>();
        for (Cookie cookie : cookies) {
            lines.add(cookie.toString());
        }
        mPreferences.edit().putStringSet(host, lines).apply();
    }

    private static boolean sameCookie(Cookie a, Cookie b) {
        // Identity is name, domain and path; the value and expiry are ignored, so a new value
        // replaces the old one.
        return a.name().equals(b.name()) && a.domain().equals(b.domain()) && a.path().equals(b.path());
    }
}

/*
 * Stores the float button's docking side and its last x and y in a private SharedPreferences file.
 * When nothing was saved, the reads fall back to the left side and 0, 0.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the float button's side and position across runs.
 */
public class PreferenceManager {

    private static final String PREFERENCE_NAME = "sp_float_window";
    private static final String KEY_DISPLAY_RIGHT = "isDisplayRight";
    private static final String KEY_FLOAT_X = "floatX";
    private static final String KEY_FLOAT_Y = "floatY";

    private SharedPreferences mPreferences;

    public PreferenceManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 悬浮按钮是否停靠在右侧
     */
    public boolean isDisplayRight() {
        return mPreferences.getBoolean(KEY_DISPLAY_RIGHT, false);
    }

    public void setDisplayRight(boolean isRight) {
        // apply() writes in the background. Each setter is its own edit, so saving x and y takes
        // two separate commits.
        mPreferences.edit().putBoolean(KEY_DISPLAY_RIGHT, isRight).apply();
    }

    public float getFloatX() {
        return mPreferences.getFloat(KEY_FLOAT_X, 0f);
    }

    public void setFloatX(float x) {
        mPreferences.edit().putFloat(KEY_FLOAT_X, x).apply();
    }

    public float getFloatY() {
        return mPreferences.getFloat(KEY_FLOAT_Y, 0f);
    }

    public void setFloatY(float y) {
        mPreferences.edit().putFloat(KEY_FLOAT_Y, y).apply();
    }
}

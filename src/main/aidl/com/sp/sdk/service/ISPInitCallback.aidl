package com.sp.sdk.service;

interface ISPInitCallback {
    void onResult(int code);
}

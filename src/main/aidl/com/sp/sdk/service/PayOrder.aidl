package com.sp.sdk.service;

parcelable PayOrder;

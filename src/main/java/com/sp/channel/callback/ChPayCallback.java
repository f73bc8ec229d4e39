package com.sp.channel.callback;

import com.sp.channel.entity.XPayOrder;

/**
 * 支付回调
 */
public abstract class ChPayCallback {

    /**
     * 回调结果
     * @param order 支付订单
     */
    public abstract void onResult(XPayOrder order);


}

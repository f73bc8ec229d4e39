/*
 * Carries one payment order through a Parcel: product fields, account name, order id, a money
 * string, extra info, a double named account, a processing flag and a result status. money is a
 * string and account a double, and the class keeps no link between them. The processing boolean is
 * written as a single byte, and the Parcel constructor turns any non-zero byte back into true. The
 * field order in writeToParcel and PayOrder(Parcel) must match.
 */
package com.sp.sdk.service;

import android.os.Parcel;
import android.os.Parcelable;

public class PayOrder implements Parcelable {
    /**
     * 商品ID
     */
    private String productid;
    /**
     * 商品名称
     */
    private String productname;
    /**
     * 商品描述
     */
    private String productdesc;
    /**
     * 账号名称
     */
    private String accountname;
    /**
     * 订单号
     */
    private String orderid;
    /**
     * 金额
     */
    private String money;
    /**
     * 扩展信息
     */
    private String extendInfo;

    /**
     * Written as a double between extendInfo and processing; defaults to 0.0.
     */
    private double account;
    /**
     * 是否正在处理中
     */
    private boolean processing;

    /**
     * 此次支付结果状态
     */
    private int status;


    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductdesc() {
        return productdesc;
    }

    public void setProductdesc(String productdesc) {
        this.productdesc = productdesc;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public double getAccount() {
        return account;
    }

    public void setAccount(double account) {
        this.account = account;
    }

    /**
     * Boolean getter with the is prefix; returns false until set.
     */
    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    /**
     * Plain int, 0 until set; no status codes are defined in this class.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel layout: seven strings, one double, one byte, one int. The constructor below must
        // read the same types in the same order.
        dest.writeString(this.productid);
        dest.writeString(this.productname);
        dest.writeString(this.productdesc);
        dest.writeString(this.accountname);
        dest.writeString(this.orderid);
        dest.writeString(this.money);
        dest.writeString(this.extendInfo);
        dest.writeDouble(this.account);
        // Encodes the flag as byte 1 or 0. The constructor reads that byte back, so both sides
        // must keep this encoding.
        dest.writeByte(this.processing ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
    }

    public PayOrder() {
    }

    /**
     * Reads the slots written by writeToParcel in order; a null string comes back as null.
     */
    protected PayOrder(Parcel in) {
        this.productid = in.readString();
        this.productname = in.readString();
        this.productdesc = in.readString();
        this.accountname = in.readString();
        this.orderid = in.readString();
        this.money = in.readString();
        this.extendInfo = in.readString();
        this.account = in.readDouble();
        // Any non-zero byte means true: 1 gives true, 0 gives false.
        this.processing = in.readByte() != 0;
        this.status = in.readInt();
    }

    /**
     * Framework hook: createFromParcel rebuilds an order through the protected constructor, and
     * newArray returns a typed array.
     */
    public static final Parcelable.Creator<PayOrder> CREATOR = new Parcelable.Creator<PayOrder>() {
        @Override
        public PayOrder createFromParcel(Parcel source) {
            return new PayOrder(source);
        }

        @Override
        public PayOrder[] newArray(int size) {
            return new PayOrder[size];
        }
    };

    @Override
    public String toString() {
        // Quotes string fields so empty and null values can be told apart in logs.
        return "PayOrder{" +
                "productid='" + productid + '\'' +
                ", productname='" + productname + '\'' +
                ", productdesc='" + productdesc + '\'' +
                ", accountname='" + accountname + '\'' +
                ", orderid='" + orderid + '\'' +
                ", money='" + money + '\'' +
                ", extendInfo='" + extendInfo + '\'' +
                ", account=" + account +
                ", processing=" + processing +
                ", status=" + status +
                '}';
    }
}

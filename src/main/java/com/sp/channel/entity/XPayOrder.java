/*
 * Records a payment order and its outcome: product, account name, order id, amount, extra info, a
 * message and result string, a game-currency count, an in-progress flag and a status code.
 * ChPayCallback hands one of these back to report a payment. It is Parcelable, with writeToParcel
 * and the Parcel constructor sharing one order of twelve fields. The no-argument constructor
 * leaves strings null, numbers zero and the flag false.
 */
package com.sp.channel.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class XPayOrder implements Parcelable {
    private String productid;
    private String productname;
    private String productdesc;
    private String accountname;
    private String orderid;
    /**
     * The amount is kept as a string, unlike account, which is a double.
     */
    private String money;
    private String extendInfo;
    private String msg;
    /**
     * result is stored apart from msg and status and is parcelled with them.
     */
    private String result;
    private double account;         //游戏币数量
    private boolean processing;     //支付是否在进行中
    private int status;             //返回状态

    @Override
    public String toString() {
        // Strings are single-quoted, while account, processing and status are printed bare.
        return "XPayOrder{" +
                "productid='" + productid + '\'' +
                ", productname='" + productname + '\'' +
                ", productdesc='" + productdesc + '\'' +
                ", accountname='" + accountname + '\'' +
                ", orderid='" + orderid + '\'' +
                ", money='" + money + '\'' +
                ", extendInfo='" + extendInfo + '\'' +
                ", msg='" + msg + '\'' +
                ", account=" + account +
                ", processing=" + processing +
                ", status=" + status +
                '}';
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public double getAccount() {
        return account;
    }

    public void setAccount(double account) {
        this.account = account;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 0: the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nine strings, then a double, a byte for the flag and an int; the Parcel constructor must
     * read the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productid);
        dest.writeString(this.productname);
        dest.writeString(this.productdesc);
        dest.writeString(this.accountname);
        dest.writeString(this.orderid);
        dest.writeString(this.money);
        dest.writeString(this.extendInfo);
        dest.writeString(this.msg);
        dest.writeString(this.result);
        dest.writeDouble(this.account);
        // The flag is stored as a byte, 1 for true and 0 for false.
        dest.writeByte(this.processing ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
    }

    public XPayOrder() {
    }

    /**
     * Reads back in writeToParcel's order; swapping any two reads of different types would
     * misalign everything after them.
     */
    protected XPayOrder(Parcel in) {
        this.productid = in.readString();
        this.productname = in.readString();
        this.productdesc = in.readString();
        this.accountname = in.readString();
        this.orderid = in.readString();
        this.money = in.readString();
        this.extendInfo = in.readString();
        this.msg = in.readString();
        this.result = in.readString();
        this.account = in.readDouble();
        // Any non-zero byte counts as true, so the 1 written for true round-trips.
        this.processing = in.readByte() != 0;
        this.status = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild XPayOrder objects and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<XPayOrder> CREATOR = new Parcelable.Creator<XPayOrder>() {
        @Override
        public XPayOrder createFromParcel(Parcel source) {
            return new XPayOrder(source);
        }

        @Override
        public XPayOrder[] newArray(int size) {
            return new XPayOrder[size];
        }
    };
}

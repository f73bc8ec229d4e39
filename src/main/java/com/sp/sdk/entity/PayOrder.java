/*
 * Describes a payment order, with its product, account, order id, amounts and status, and moves it
 * between components as a Parcelable. money is a string and account is a separate double; neither
 * is derived from the other. writeToParcel and the Parcel constructor must keep the same ten
 * values in the same order.
 */
package com.sp.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PayOrder implements Parcelable {
    /** 产品ID */
    private String productid ;
    /** 产品名称 */
    private String productname ;
    /** 产品描述 */
    private String productdesc;
    /** 游戏帐号 */
    private String accountname ;
    /** 订单id */
    private String orderid ;
    /**实际价格，以元为单位 */
    private String money ;
    /** 支付回调扩展信息 */
    private String extendInfo ;

    /**
     * A double that defaults to 0.0 and is set independently of money; no conversion between the
     * two happens here.
     */
    private double account;

    /**支付过程中是否关闭窗口*/
    private boolean processing ;

    /**
     * Defaults to 0; this class attaches no meaning to particular values.
     */
    private int status ;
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

    /**
     * money stays a String, so a value like 6.00 keeps its formatting and is never parsed here.
     */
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
     * Returns 0: there are no file descriptors among the written values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings, then a double, then processing as byte 1 for true and 0 for false,
     * then the int status; that byte is ninth of the ten values.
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
        dest.writeDouble(this.account);
        dest.writeByte(this.processing ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
    }

    /**
     * Leaves the strings null, account 0.0, processing false and status 0.
     */
    public PayOrder() {
    }

    /**
     * Reads in write order; any nonzero byte makes processing true, so a written 1 reads back as
     * true and 0 as false.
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
        this.processing = in.readByte() != 0;
        this.status = in.readInt();
    }

    /**
     * Required static CREATOR; newArray returns a sized array of nulls.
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

    /**
     * Prints all ten fields; account uses Java's double formatting, so 6 appears as 6.0.
     */
    @Override
    public String toString() {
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

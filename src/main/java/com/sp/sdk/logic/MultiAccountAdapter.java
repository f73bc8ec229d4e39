/*
 * Adapter for the multi-account list, where each row shows an account's user name and a delete
 * image. A tap on that image goes to an OnClickDeleteAccountListener with the name and position
 * captured when the row was bound. The adapter removes an item only when remove is called, and the
 * caller must then call notifyDataSetChanged.
 */
package com.sp.sdk.logic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.entity.Account;

import java.util.List;

/**
 * 多账号列表: one row per account with its user name and a delete control, which reports the
 * row's user name and position to the listener.
 */
public class MultiAccountAdapter extends BaseAdapter {

    public interface OnClickDeleteAccountListener {
        void onClickDeleteAccount(String userName, int position);
    }

    private Context mContext;
    /**
     * The same list object the caller passed in, so remove changes it for the caller too.
     */
    private List<Account> mAccounts;
    private OnClickDeleteAccountListener mDeleteListener;

    public MultiAccountAdapter(Context context, List<Account> accounts) {
        mContext = context;
        mAccounts = accounts;
    }

    public void setOnClickDeleteAccountListener(OnClickDeleteAccountListener listener) {
        mDeleteListener = listener;
    }

    /**
     * Removes the account from the list; the caller refreshes the view.
     */
    public void remove(Account account) {
        // Account does not override equals, so this removes this exact object, not another Account
        // with the same name. Nothing happens if the object is not in the list.
        mAccounts.remove(account);
    }

    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    XResourceUtil.getLayoutId(mContext, "sp_item_multiaccount"), parent, false);
            holder = new ViewHolder();
            holder.tvAccountName = (TextView) convertView.findViewById(
                    XResourceUtil.getId(mContext, "tv_account_name"));
            holder.imgDeleteAccount = (ImageView) convertView.findViewById(
                    XResourceUtil.getId(mContext, "img_delete_account"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name and position are final copies for this bind. A new click listener is set each
        // time, so a recycled row reports its current item, not the one it showed before.
        final String userName = mAccounts.get(position).getUserName();
        holder.tvAccountName.setText(userName);
        holder.imgDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so the listener may be set after rows are shown; with none
                // set, the tap is ignored.
                if (mDeleteListener != null) {
                    mDeleteListener.onClickDeleteAccount(userName, position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tvAccountName;
        ImageView imgDeleteAccount;
    }
}

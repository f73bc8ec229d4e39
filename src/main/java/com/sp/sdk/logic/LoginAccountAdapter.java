/*
 * Feeds a list view from Account objects: one row per account, inflated from the sp_item_account
 * layout that XResourceUtil finds by name, showing the user name.
 */
package com.sp.sdk.logic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.entity.Account;

import java.util.List;

/**
 * 找回账号列表: one row per account, showing its user name.
 */
public class LoginAccountAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is kept, not copied, so changes to it show after notifyDataSetChanged.
     */
    private List<Account> mAccounts;

    public LoginAccountAdapter(Context context, List<Account> accounts) {
        mContext = context;
        mAccounts = accounts;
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
        // The position doubles as id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as tag, so inflation and view lookup
        // happen only for new rows. The text is set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    XResourceUtil.getLayoutId(mContext, "sp_item_account"), parent, false);
            holder = new ViewHolder();
            holder.tvAccountName = (TextView) convertView.findViewById(
                    XResourceUtil.getId(mContext, "tv_account_name"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvAccountName.setText(mAccounts.get(position).getUserName());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvAccountName;
    }
}

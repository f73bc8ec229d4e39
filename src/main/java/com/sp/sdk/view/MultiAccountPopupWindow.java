/*
 * Shows a popup list of the saved accounts for the current game and hands the chosen account to a
 * listener. findViewById must run before setListener and processLogic, because both use the
 * ListView it stores. A row tap or a row delete calls the listener, if one is set, and then
 * dismisses the popup.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.core.SPGameSDK;
import com.sp.sdk.entity.Account;
import com.sp.sdk.logic.MultiAccountAdapter;
import com.sp.sdk.utils.CommonUtil;

import java.util.List;

public class MultiAccountPopupWindow extends BasePopupWindow {

	private ListView mLvMultiAccount;
	private MultiAccountAdapter mAdapter;

	public interface OnItemClickListener {
		void onItemClick(Account account);
	}

	private OnItemClickListener mItemClickListener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	public MultiAccountPopupWindow(Context context, int width) {
		super(context, width);
	}

	public void onClick(View v) {

	}

	@Override
	public void loadViewLayout() {
		setContentView(XResourceUtil.getLayoutId(mContext, "sp_popup_miltiaccount"));
	}

	@Override
	public void findViewById() {
		mLvMultiAccount = (ListView) findViewById(XResourceUtil.getId(mContext, "cs_lv_miltiaccount"));
	}

	@Override
	public void setListener() {
		mLvMultiAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Account account = (Account) parent.getAdapter().getItem(position);
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(account);
				}
				// The popup is dismissed even when no listener is registered.
				dismiss();
			}
		});
	}

	@Override
	public void processLogic() {
		// Integer.parseInt throws NumberFormatException if the game id is not a decimal integer,
		// such as "abc".
		int gameId = Integer.parseInt(SPGameSDK.defaultSDK().getGameParams().getGameId());

		// 获取有效账号
		List<Account> havePasswordAccount = CommonUtil.getEffectiveAccount(gameId);
		// With no accounts, no adapter is set, so the list stays empty and the delete handler is
		// never installed.
		if (havePasswordAccount.size() > 0) {
			mAdapter = new MultiAccountAdapter(mContext, havePasswordAccount);
			mAdapter.setOnClickDeleteAccountListener(new MultiAccountAdapter.OnClickDeleteAccountListener() {
				@Override
				public void onClickDeleteAccount(String userName, int position) {
					Account account = CommonUtil.deleteLoginAccount(userName);
					// The stored account is deleted by user name first, and then its row is
					// removed from the adapter by position.
					mAdapter.remove((Account) mAdapter.getItem(position));
					mAdapter.notifyDataSetChanged();
					if (mItemClickListener != null) {
						Account lastAccount = CommonUtil.getLastEffectiveAccount();
						// If no effective account remains, the listener gets the Account returned
						// by the delete call instead.
						if (lastAccount == null)
							lastAccount = account;
						mItemClickListener.onItemClick(lastAccount);
					}
					dismiss();
				}
			});
			mLvMultiAccount.setAdapter(mAdapter);
		}
	}
}

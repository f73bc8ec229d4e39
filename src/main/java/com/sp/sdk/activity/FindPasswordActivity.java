/*
 * Hosts two password-recovery pages, one by mobile and one by security question, in a ViewPager
 * kept in step with a two-button RadioGroup. The "userName" extra from the launching Intent is
 * stored by getExtraParams and placed into each page fragment's arguments when the adapter builds
 * that page. Swiping checks the matching radio button, and checking a button moves the pager, so
 * each control drives the other.
 */
package com.sp.sdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.sp.channel.activity.BaseActivity;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.activity.fragment.MobileFindFragment;
import com.sp.sdk.activity.fragment.QuestionFindFragment;

/**
 * 找回密码Activity,包含手机找回密码和密保问题找回密码两种方式
 */
public class FindPasswordActivity extends BaseActivity {

    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;

    private ImageView mImgBack;

    /** 用户名,Fragment内部使用 */
    private String mUserName;

    @Override
    protected void getExtraParams() {
        // Without extras, mUserName stays null, and that null is still placed into each fragment's
        // arguments.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mUserName = bundle.getString("userName");
        }
    }

    @Override
    protected void findViewById() {
        mViewPager = (ViewPager) findViewById(XResourceUtil.getId(this, "cs_vpager"));
        mRadioGroup = (RadioGroup) findViewById(XResourceUtil.getId(this, "cs_findpwd_rgroup"));
        mImgBack = (ImageView) findViewById(XResourceUtil.getId(this, "img_findpwd_back"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView(XResourceUtil.getLayoutId(this, "sp_activity_findpwd"));
    }

    @Override
    protected void processLogic() {
        // The adapter reads mUserName only when it builds a page, so mUserName must be set before
        // the pager first asks for a page.
        mViewPager.setAdapter(new FindPasswordPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void setListener() {
        // setOnPageChangeListener keeps a single listener and replaces any listener set earlier.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 maps to the mobile button and page 1 to the question button. This mapping
                // must stay in line with getItem and onCheckedChanged.
                switch (position) {
                    case 0:
                        // Checking a button fires onCheckedChanged, which calls setCurrentItem
                        // with the page already shown. The round trip therefore settles after one
                        // pass.
                        mRadioGroup.check(XResourceUtil.getId(FindPasswordActivity.this, "cs_findpwd_mobilefindpwd"));
                        break;

                    case 1:
                        mRadioGroup.check(XResourceUtil.getId(FindPasswordActivity.this, "cs_findpwd_questionfindpwd"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checked IDs that match neither button leave the pager where it is.
                if (checkedId == XResourceUtil.getId(FindPasswordActivity.this, "cs_findpwd_mobilefindpwd"))
                    mViewPager.setCurrentItem(0);
                else if (checkedId == XResourceUtil.getId(FindPasswordActivity.this, "cs_findpwd_questionfindpwd"))
                    mViewPager.setCurrentItem(1);
            }
        });
        mImgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == XResourceUtil.getId(this, "img_findpwd_back")) {
            finish();
        }
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager and calls getItem
     * only for pages not created yet. Each page's arguments bundle is therefore built once.
     */
    private final class FindPasswordPagerAdapter extends FragmentPagerAdapter {

        public FindPasswordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 assign a fragment. getCount returning 2 keeps the pager from
            // asking for any other position.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new MobileFindFragment();
                    break;

                case 1:
                    fragment = new QuestionFindFragment();
                    break;
            }
            /** 将用户名传递给Fragment */
            Bundle bundle = new Bundle();
            bundle.putString("userName", mUserName);
            // Arguments are set before the fragment is returned to the pager, before it is
            // attached, which is when setArguments is allowed.
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public int getCount() {
            // This count matches the two cases in getItem and the two radio buttons.
            return 2;
        }

    }

}

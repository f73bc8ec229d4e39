/*
 * Base screen that removes the window title, registers itself with XDevicesUtil for its lifetime,
 * and runs subclass setup as a fixed sequence of abstract steps from onCreate. It also adds
 * setContentView and findViewById overloads that take resource names and resolve them through
 * XResourceUtil.
 */
package com.sp.channel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.sp.channel.utils.XDevicesUtil;
import com.sp.channel.utils.XResourceUtil;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The Activity instance.
     */
    protected Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes before
        // super.onCreate and the subclass layout step.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        XDevicesUtil.addActivity(this);
        // mContext must be set before initView, because findViewById(String) resolves names
        // against it.
        mContext = this;
        initView();
    }

    /**
     * The order matters: extras are read first, the layout must be inflated before views are
     * looked up, and views must exist before listeners are attached and logic runs.
     */
    private void initView() {
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * Get extra params.
     */
    protected abstract void getExtraParams();

    /**
     * Sets a contentView.
     *
     * @param layoutResID The layout resource id
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Sets a contentView.
     *
     * @param layoutName The layout resource name
     */
    public void setContentView(String layoutName) {
        super.setContentView(XResourceUtil.getLayoutId(this, layoutName));
    }

    /**
     * Load view layout.
     */
    protected abstract void loadViewLayout();

    /**
     * Find view by id.
     */
    protected abstract void findViewById();

    /**
     * Set listener.
     */
    protected abstract void setListener();

    /**
     * Processing logic.
     */
    protected abstract void processLogic();

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public View findViewById(String name) {
        return super.findViewById(XResourceUtil.getId(mContext, name));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        XDevicesUtil.removeActivity(this);
    }
}

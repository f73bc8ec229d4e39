package com.sp.sdk.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the find-password pages. Runs the hooks in BaseActivity's order: getExtraParams,
 * loadViewLayout (which names the layout through setContentView), then, once that layout is
 * inflated, findViewById, setListener and processLogic.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /** The layout set by loadViewLayout. */
    private int mLayoutId;

    /** The inflated layout, this fragment's view. */
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: loadViewLayout must call setContentView before the inflate. Otherwise
        // mLayoutId is 0 and inflate throws.
        getExtraParams();
        loadViewLayout();
        // attachToRoot is false because the fragment manager adds the returned view itself.
        mRootView = inflater.inflate(mLayoutId, container, false);
        // Runs only after mRootView is set. Calling findViewById(int) before this point throws
        // NullPointerException.
        findViewById();
        setListener();
        processLogic();
        return mRootView;
    }

    /**
     * support-v4 r7's Fragment has no getContext(): the hosting activity serves as it.
     */
    public Context getContext() {
        // Null while the fragment is not attached to an activity.
        return getActivity();
    }

    /**
     * Sets the layout that onCreateView inflates.
     *
     * @param layoutResID The layout resource id
     */
    public void setContentView(int layoutResID) {
        mLayoutId = layoutResID;
    }

    /**
     * Finds a view in this fragment's layout.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked: a wrong T fails with ClassCastException where the caller assigns
        // the result.
        return (T) mRootView.findViewById(id);
    }

    /**
     * Get extra params.
     */
    protected abstract void getExtraParams();

    /**
     * Sets the layout through setContentView.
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
}

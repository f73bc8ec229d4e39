package com.sp.sdk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the SDK's popups: the given width, the content's own height, focusable and dismissed by
 * a tap outside. The constructor runs loadViewLayout, findViewById, setListener and processLogic.
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    protected Context mContext;

    /**
     * The hooks run inside this constructor, before a subclass's field initializers. A field the
     * hooks set must have no initializer, or it is reset afterwards.
     */
    public BasePopupWindow(Context context, int width) {
        super(context);
        mContext = context;
        setWidth(width);
        // The width comes from the caller and the height follows the content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so edit texts inside get the keyboard and Back dismisses the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background lets an outside tap dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        initView();
    }

    private void initView() {
        // loadViewLayout must come first, because findViewById(int) reads the content view it
        // sets.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * Inflates the layout and makes it the popup's content.
     *
     * @param layoutResID The layout resource id
     */
    public void setContentView(int layoutResID) {
        // With a null parent the root's layout_ sizes are dropped. The popup's own width and
        // height apply.
        View view = LayoutInflater.from(mContext).inflate(layoutResID, null);
        setContentView(view);
    }

    /**
     * Finds a view in the popup's content.
     */
    public View findViewById(int id) {
        // Throws if called before a content view is set.
        return getContentView().findViewById(id);
    }

    /**
     * Sets the content through setContentView.
     */
    public abstract void loadViewLayout();

    /**
     * Find view by id.
     */
    public abstract void findViewById();

    /**
     * Set listener.
     */
    public abstract void setListener();

    /**
     * Processing logic.
     */
    public abstract void processLogic();
}

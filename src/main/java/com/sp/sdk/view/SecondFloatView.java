package com.sp.sdk.view;

import android.content.Context;
import android.view.View;

/**
 * A second float view; FloatManager only declares a field of this type and never creates one.
 */
public class SecondFloatView extends View {

    /**
     * There is only the Context constructor, so LayoutInflater cannot create this from XML.
     */
    public SecondFloatView(Context context) {
        super(context);
    }
}

package com.sp.sdk.logic;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes a tap on to onNoDuplicateClick unless it comes within a second of
 * the last tap passed on.
 */
public abstract class NoDuplicateClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    // Set so that the first tap always passes.
    private long mLastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        // elapsedRealtime is not affected by changes to the wall clock.
        long now = SystemClock.elapsedRealtime();
        // Example: a tap at 5000 ms passes, 5600 is dropped, and 6000 passes. Dropped taps do not
        // restart the timer.
        if (now - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            onNoDuplicateClick(v);
        }
    }

    public abstract void onNoDuplicateClick(View v);
}

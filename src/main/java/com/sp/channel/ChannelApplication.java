package com.sp.channel;

import android.app.Application;

/**
 * Base Application of the channel layer; GameApplication extends it.
 */
public class ChannelApplication extends Application {
}

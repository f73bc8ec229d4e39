// Stand-in for the analytics library (TeaAgent applog), which no registry serves: it only logs
// what it is handed. Not the real analytics service.
package com.ss.android.common.applog;

import android.content.Context;

/**
 * Builds the TeaConfig handed to TeaAgent.init.
 */
public class TeaConfigBuilder {

    private String appName;
    private String channel;
    private int aid;

    public static TeaConfigBuilder create(Context context) {
        return new TeaConfigBuilder();
    }

    public TeaConfigBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public TeaConfigBuilder setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public TeaConfig createTeaConfig() {
        return new TeaConfig(appName, channel, aid);
    }
}

// Stand-in for the analytics library (TeaAgent applog), which no registry serves: it only logs
// what it is handed. Not the real analytics service.
package com.ss.android.common.applog;

/**
 * The analytics configuration that TeaConfigBuilder builds.
 */
public class TeaConfig {

    private final String appName;
    private final String channel;
    private final int aid;

    TeaConfig(String appName, String channel, int aid) {
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }

    @Override
    public String toString() {
        return "TeaConfig{appName=" + appName + ", channel=" + channel + ", aid=" + aid + "}";
    }
}

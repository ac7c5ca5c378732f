/*
 * A single shared instance writes each event as one debug log line, through a LogUtil bound to its
 * own tag.
 */
package com.welretia.sdk.plugin;

import com.welretia.sdk.log.LogUtil;

import java.util.Map;

/**
 * The SDK's analytics events. The project has no analytics backend: each event is written to the
 * log with its attributes.
 */
public class WelretiaAnalytics {

    private final LogUtil log = LogUtil.of("WelretiaAnalytics", "统计");

    private static class WelretiaAnalyticsHolder{
        private static final WelretiaAnalytics sInstance = new WelretiaAnalytics();
    }

    public static WelretiaAnalytics getInstance(){
        return WelretiaAnalyticsHolder.sInstance;
    }

    public void event(String name, Map<String, Object> attributes) {
        // The attributes print through Map.toString, so an event with one attribute logs as
        // "事件：name {key=value}".
        log.parameter("事件：" + name + " " + attributes);
    }
}

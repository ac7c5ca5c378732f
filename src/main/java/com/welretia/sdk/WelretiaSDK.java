/*
 * Holds the single SDK instance that carries the game's activity and its params. init stores the
 * activity and fills a Bundle from a properties file in the assets. The channel code then reads
 * that Bundle through getSDKParams and posts UI work through runOnMainThread. init must run first,
 * since neither the activity nor the loaded params exist before it.
 */
package com.welretia.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.welretia.sdk.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Entry point of the SDK. A game calls init with its activity before anything else; the channels
 * then read the SDK params and run on that activity.
 */
public class WelretiaSDK {

    /**
     * The settings file in the library's assets that holds the SDK params.
     */
    private static final String PARAMS_FILE = "welretia_sdk.properties";

    /**
     * Null until init; runOnMainThread and getContext need init to have run.
     */
    private Activity m_activity;
    /**
     * Starts as an empty Bundle, so a read before init gives null for every key rather than
     * failing.
     */
    private Bundle sdkParams = new Bundle();

    private static class WelretiaSDKHolder{
        private static final WelretiaSDK sInstance = new WelretiaSDK();
    }

    public static WelretiaSDK getInstance(){
        return WelretiaSDKHolder.sInstance;
    }

    /**
     * Keeps the game's activity and loads the SDK params from the assets file. A file that can't
     * be read is logged and leaves the params empty.
     */
    public void init(Activity activity) {
        m_activity = activity;
        Properties properties = new Properties();
        try (InputStream in = activity.getAssets().open(PARAMS_FILE)) {
            // Read as UTF-8, not the ISO-8859-1 that Properties.load(InputStream) assumes, so
            // non-Latin values come through intact.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.of("WelretiaSDK", "初始化").parameter("读取参数文件失败：" + e.getMessage());
        }
        // A new Bundle on each call, so keys put into the old one, or loaded from an earlier file,
        // are dropped.
        sdkParams = new Bundle();
        for (String key : properties.stringPropertyNames()) {
            sdkParams.putString(key, properties.getProperty(key));
        }
    }

    /**
     * The SDK params: getString gives a key's value, or null for a key the file lacks.
     */
    public Bundle getSDKParams() {
        return sdkParams;
    }

    /**
     * Runs the runnable on the game's UI thread: at once when called there, else posted to it.
     */
    public void runOnMainThread(Runnable runnable) {
        m_activity.runOnUiThread(runnable);
    }

    /**
     * The game's activity, as given to init.
     */
    public Activity getContext() {
        return m_activity;
    }
}

/*
 * Turns the channel's ad steps into analytics events: each gt_ad_* method packs its arguments into
 * name/value pairs, upload builds a map from them, and WelretiaAnalytics writes that map as one
 * event. Alongside this it keeps the ad position and type that the game set last, in static fields
 * shared by the whole process. It also reads the AB test switch from the SDK params, so
 * WelretiaSDK.init must have run for that switch to be on.
 */
package com.welretia.sdk.channel.ohayoo.upload;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.plugin.WelretiaAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The Ohayoo channel's tracking: each gt_ad_* call uploads an event of its own name through
 * WelretiaAnalytics, with its arguments as named attributes. It also holds the AB test switch and
 * the ad position that the game set last.
 */
public class oHayooTools {

    /**
     * Static, so there is one value for the whole process: each setadposition call replaces the
     * last, and both are null until the first call.
     */
    private static String adposition, adpositiontype;

    private static class oHayooToolsHolder{
        private static final oHayooTools sInstance = new oHayooTools();
    }

    public static oHayooTools getInstance(){
        return oHayooToolsHolder.sInstance;
    }

    /**
     * True when the SDK param AD_ABTest is "true": the "watch again" popup is then offered.
     */
    public boolean getABTest() {
        // The literal comes first, so a missing key (null) gives false; the match is exact, so
        // "True" also gives false.
        return "true".equals(WelretiaSDK.getInstance().getSDKParams().getString("AD_ABTest"));
    }

    /**
     * The game tells where its next ad shows and that place's type; the show events report them.
     */
    public static void setadposition(String position, String positionType) {
        adposition = position;
        adpositiontype = positionType;
    }

    public static String getadposition() {
        return adposition;
    }

    public static String getadpositiontype() {
        return adpositiontype;
    }

    public void gt_ad_request(String adType, String codeId) {
        upload("gt_ad_request", "ad_type", adType, "ad_code_id", codeId);
    }

    public void gt_ad_send(String adType, String codeId, String result) {
        upload("gt_ad_send", "ad_type", adType, "ad_code_id", codeId, "result", result);
    }

    /**
     * sceneId is boxed to an Integer in the map.
     */
    public void gt_ad_show(String adType, String position, String positionType, String codeId, int sceneId, String sceneName) {
        upload("gt_ad_show", "ad_type", adType, "ad_position", position, "ad_position_type", positionType,
                "ad_code_id", codeId, "ad_scene_id", sceneId, "ad_scene_name", sceneName);
    }

    public void gt_ad_show_end(String adType, String position, String positionType, String codeId, String result) {
        upload("gt_ad_show_end", "ad_type", adType, "ad_position", position, "ad_position_type", positionType,
                "ad_code_id", codeId, "result", result);
    }

    /**
     * Uploads the event with its attributes, given as name, value, name, value...
     */
    private void upload(String event, Object... attributes) {
        Map<String, Object> map = new HashMap<>();
        // Steps two at a time over name/value pairs; every caller passes an even count, and a
        // repeated name keeps its later value.
        for (int i = 0; i < attributes.length; i += 2) {
            map.put((String) attributes[i], attributes[i + 1]);
        }
        // The map is a HashMap, so the order of attributes in the logged event is not fixed.
        WelretiaAnalytics.getInstance().event(event, map);
    }
}

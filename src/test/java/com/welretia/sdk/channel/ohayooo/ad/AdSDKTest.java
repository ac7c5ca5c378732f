/*
 * Drives AdSDK and OhayooADManager as a game would, against the stub ad service. Results are
 * checked in two places: the calls list of game callbacks, and the log lines that reach ShadowLog
 * through WelretiaAnalytics and LogUtil. The stub delivers loads by posting to the main looper, so
 * idle() decides when a load lands, and waitGap() sleeps past the real-time request gap.
 */
package com.welretia.sdk.channel.ohayooo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;

import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.WelretiaSDK;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The channel's jobs as a game runs them, with the ad network's stand-in, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSDKTest {

    private final AdSDK sdk = AdSDK.getInstance();
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    private final IAdsListener game = new IAdsListener() {
        @Override
        public void onAdsLoaded() {
            calls.add("onAdsLoaded");
        }

        @Override
        public void onAdsComplete() {
            calls.add("onAdsComplete");
        }
    };

    private final IPlayAgainAdsListener again = new IPlayAgainAdsListener() {
        @Override
        public void onAdsComplete() {
            calls.add("again.onAdsComplete");
        }

        @Override
        public void onAdsCompleteAgain() {
            calls.add("again.onAdsCompleteAgain");
        }
    };

    /**
     * A game starting anew. AdSDK keeps its ads, flags and last request time in statics that
     * outlive a test, so they are first cleared as a new process has them.
     */
    @Before
    public void startGame() throws Exception {
        // Field.set can't change final fields, so they are skipped; for static fields the sdk
        // argument is ignored.
        for (Field field : AdSDK.class.getDeclaredFields()) {
            if (Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            // long and int fields go back to zero, and every other field to null.
            field.set(sdk, type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // WelretiaSDK.init comes first, since getParamsAndInit reads the params it loads.
        WelretiaSDK.getInstance().init(activity);
        sdk.getParamsAndInit(activity);
    }

    @Test
    public void setUpReadsTheKeyFromTheSettingsFileAndAMissingKeyRefusesLoads() {
        sdk.preLoadVideo();
        // The request event is logged before any idle(), while the load itself still waits on the
        // main looper; "ad_code_id=..." comes from the attribute map's toString.
        assertEquals(1, logged("ad_code_id=AD_VIDEO_KEY_PLACEHOLDER"));

        // getSDKParams hands back the live Bundle, so the removal here is what getParamsAndInit
        // then sees.
        WelretiaSDK.getInstance().getSDKParams().remove("AD_VideoKey");
        sdk.getParamsAndInit(activity);
        sdk.preLoadVideo();
        assertEquals(1, logged("APPID为空，无法初始化"));
        assertEquals(1, logged("VideoKey为空 无法播放激励视频"));
        assertEquals(1, logged("gt_ad_request"));
    }

    @Test
    public void preloadCachesSlot1() {
        sdk.preLoadVideo();
        assertEquals(0, logged("gt_ad_send"));
        idle();
        assertEquals(1, logged("gt_ad_request"));
        assertEquals(1, logged("gt_ad_send"));
    }

    @Test
    public void loadsKeepTheGapAndOneInFlightAndAFailedLoadMayBeRetried() throws Exception {
        WelretiaSDK.getInstance().getSDKParams().putString("AD_VideoKey", "");
        sdk.getParamsAndInit(activity);
        sdk.preLoadVideo();
        // When the looper idles, the stub fails a request whose code ID is empty.
        idle();
        assertEquals(1, logged("请求广告出错"));

        // No time has passed since the first request, so this one is turned away.
        sdk.preLoadVideo();
        assertEquals("under 3 s after the last request", 1, logged("请求广告还未成功"));

        waitGap();
        sdk.preLoadVideo();
        assertEquals("the failed load let a retry go out", 2, logged("gt_ad_request"));

        // There was no idle() since the retry, so its result never arrived; the gap has passed,
        // but the load still counts as in flight.
        waitGap();
        sdk.preLoadVideo();
        assertEquals("the retry is still in flight", 2, logged("请求广告还未成功"));
        assertEquals(2, logged("gt_ad_request"));
    }

    @Test
    public void showVideoGrantsTheRewardOncePerVerifiedViewAndReloads() throws Exception {
        sdk.showVideo(game);
        idle();
        // With nothing cached, the call starts a load and shows nothing; idle() then delivers the
        // ad.
        assertEquals("the first call only loads", Collections.emptyList(), calls);

        waitGap();
        sdk.showVideo(game);
        // The stub plays a shown ad through at once, so the reward arrives before showVideo
        // returns, and onAdsLoaded is not called on this path.
        assertEquals(Collections.singletonList("onAdsComplete"), calls);
        assertEquals(1, logged("事件：激励-展示"));
        assertEquals(1, logged("事件：激励-完整播放"));
        // The trailing space keeps gt_ad_show from also matching gt_ad_show_end.
        assertEquals(1, logged("事件：gt_ad_show "));
        assertEquals(1, logged("事件：gt_ad_show_end "));

        // The close asked for a new load; idle() lands it, which makes two gt_ad_send events.
        idle();
        assertEquals("slot 1 reloaded on close", 2, logged("gt_ad_send"));
        sdk.showVideo(game);
        sdk.showVideo(game);
        // The back-to-back calls add only one reward, since the first of them spends the reloaded
        // ad.
        assertEquals(Arrays.asList("onAdsComplete", "onAdsComplete"), calls);
    }

    @Test
    public void aFailedVerificationGrantsNoRewardOnClose() throws Exception {
        sdk.showVideo(game);
        idle();
        // No show happens here: the ad's own callback gets a failed verification and then the
        // close.
        failVerificationAndClose("rewardVideoAd");
        assertEquals(Collections.emptyList(), calls);

        // Reset by hand, so the second half starts from a new game, this time for slot 2.
        startGame();
        watchAgain(true);
        failVerificationAndClose("rewardVideoAd2");
        assertFalse(calls.contains("again.onAdsCompleteAgain"));
    }

    @Test
    public void preLoadVideo2LoadsSlot2OnTheMainThread() {
        sdk.preLoadVideo2();
        idle();
        assertEquals(1, logged("ad_code_id=AD_CODE_ID_PLACEHOLDER"));
    }

    @Test
    public void watchAgainGrantsBothRewardsThroughThePopup() {
        PopupWindow popup = watchAgain(true);
        assertEquals(Arrays.asList("onAdsLoaded", "again.onAdsComplete"), calls);
        assertTrue(popup.isShowing());

        // The button plays the slot 2 video, and the stub runs it to its end within the click, so
        // the second reward is in before the next line.
        click(popup, "bt_show_again");
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("onAdsLoaded", "again.onAdsComplete", "again.onAdsCompleteAgain"), calls);
    }

    @Test
    public void popupOpensOnlyWhenSlot2IsReadyAndTheABTestIsOn() throws Exception {
        // Without preLoadVideo2 no popup opens, so getLatestPopupWindow gives null.
        assertNull("slot 2 not loaded", watchAgain(false));

        startGame();
        WelretiaSDK.getInstance().getSDKParams().putString("AD_ABTest", "false");
        assertNull("AB test off", watchAgain(true));
        // Both runs still granted the first reward, though neither opened a popup.
        assertEquals(2, Collections.frequency(calls, "again.onAdsComplete"));
    }

    @Test
    public void closeAndRefuseCloseThePopupWithoutASecondVideo() throws Exception {
        // Each id resets the game first, so each button acts on a popup of its own.
        for (String id : new String[] {"ima_close", "tv_cancel"}) {
            startGame();
            PopupWindow popup = watchAgain(true);
            assertTrue(popup.isShowing());
            click(popup, id);
            assertFalse(id, popup.isShowing());
        }
        assertFalse(calls.contains("again.onAdsCompleteAgain"));
    }

    @Test
    public void uploadMessageSendsTheEventWithTheChannel() {
        sdk.UploadMessage("激励-点击");
        // The single attribute is the channel name; the braces come from the map's toString.
        assertEquals(1, logged("事件：激励-点击 {广告渠道=Ohayoo}"));
    }

    /**
     * Shows one video to the game, as a game does first, then asks to watch again; gives the popup
     * that this opened, if any.
     */
    private PopupWindow watchAgain(boolean loadSlot2) {
        if (loadSlot2) {
            sdk.preLoadVideo2();
        }
        sdk.showVideo(game);
        idle();
        OhayooADManager.getInstance().rewardedVideoAdAgain(again);
        // Robolectric's record of the last popup shown in the app, or null when none has been
        // shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The ad network reports that the cached ad of this AdSDK slot failed to verify the reward.
     */
    private static void failVerificationAndClose(String slot) throws Exception {
        Field slotField = AdSDK.class.getDeclaredField(slot);
        slotField.setAccessible(true);
        Object ad = slotField.get(null);
        Field callbackField = ad.getClass().getDeclaredField("callback");
        callbackField.setAccessible(true);
        // The stub's private callback field holds what AdSDK set on the ad; calling it plays the
        // part of the ad network's report.
        LGMediationAdRewardVideoAd.InteractionCallback callback = (LGMediationAdRewardVideoAd.InteractionCallback) callbackField.get(ad);
        callback.onRewardVerify(false, 1, "金币");
        callback.onRewardedAdClosed();
    }

    private void click(PopupWindow popup, String id) {
        // Ids are resolved by name at run time from the app's resources.
        popup.getContentView().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
    }

    private static int logged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A substring match over every line logged in this test, so a text that also appears
            // in other lines counts those lines too.
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    private static void idle() {
        // Runs every task queued on the main looper, where the stub posts its load results; until
        // then, none arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * AdSDK's 3 s gap between requests runs on real time.
     */
    private static void waitGap() throws InterruptedException {
        // This is 100 ms past the 3 s gap, so the next request clears it.
        Thread.sleep(3100);
    }
}

/*
 * Runs one ad session in the order a game follows: both SDK layers are set up on a fresh activity,
 * the ad position is set, slot 2 is preloaded, and showVideo is called twice with the gap between
 * the calls. The session then asks to watch again and clicks the popup's button. Loads land only
 * at idle(), which drains the main looper where the stub ad service posts them, so each step that
 * needs a loaded ad is followed by idle().
 */
package com.welretia.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;

import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.channel.ohayoo.upload.oHayooTools;
import com.welretia.sdk.channel.ohayooo.ad.AdSDK;
import com.welretia.sdk.channel.ohayooo.ad.IPlayAgainAdsListener;
import com.welretia.sdk.channel.ohayooo.ad.OhayooADManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A game's part in one session, under Robolectric in place of a device: it prints each callback
 * the game gets and the SDK's log lines. It asserts nothing and is not part of the test run:
 * mvn -q test -Dtest=GameSessionExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameSessionExample {

    @Test
    public void play() throws Exception {
        // Sends every android.util.Log line, the SDK's event lines included, to standard output as
        // it is written.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WelretiaSDK.getInstance().init(activity);
        AdSDK.getInstance().getParamsAndInit(activity);
        // Set before any show, so the show events can report this position.
        oHayooTools.setadposition("关卡结算", "双倍奖励");
        // Loads slot 2 ahead of time, which the popup needs in order to open.
        AdSDK.getInstance().preLoadVideo2();

        IAdsListener listener = new IAdsListener() {
            @Override
            public void onAdsLoaded() {
                System.out.println("GAME <- onAdsLoaded");
            }

            @Override
            public void onAdsComplete() {
                System.out.println("GAME <- onAdsComplete: reward granted");
            }
        };
        System.out.println("GAME: showVideo (nothing loaded yet: it loads)");
        AdSDK.getInstance().showVideo(listener);
        idle();
        System.out.println("GAME: waits out the SDK's 3 s gap, so that slot 1 reloads after the show");
        // This is real time, since the gap is measured on the clock, not on the looper.
        Thread.sleep(3000);
        System.out.println("GAME: showVideo");
        AdSDK.getInstance().showVideo(listener);
        idle();

        System.out.println("GAME: rewardedVideoAdAgain");
        OhayooADManager.getInstance().rewardedVideoAdAgain(new IPlayAgainAdsListener() {
            @Override
            public void onAdsComplete() {
                System.out.println("GAME <- again onAdsComplete: reward granted");
            }

            @Override
            public void onAdsCompleteAgain() {
                System.out.println("GAME <- again onAdsCompleteAgain: second reward granted");
            }
        });
        // The popup that rewardedVideoAdAgain opened, if any; it opens only when slot 2 is ready
        // and AD_ABTest is "true".
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("GAME: popup showing: " + (popup != null && popup.isShowing()));
        System.out.println("GAME: clicks 再看一次");
        // Looks the button up by resource name and clicks it; the stub plays the second video
        // within the click.
        popup.getContentView().findViewById(activity.getResources()
                .getIdentifier("bt_show_again", "id", activity.getPackageName())).performClick();
        System.out.println("GAME: popup showing: " + popup.isShowing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Wraps the mediation service's rewarded video for two slots: a main one keyed from the SDK params
 * and a play-again one with a fixed code ID. getParamsAndInit must run first to store the
 * Activity, logger and key. preLoadVideo loads and caches an ad and showVideo plays it; each ad's
 * callback records whether the reward was verified and, on close, passes that to RewardVerify,
 * which notifies the stored listener. Cached ads, verify flags and listeners are static, so each
 * showVideo or loadAgainVideo call replaces the listener that later receives the reward.
 * loadAgainVideo chains the two slots through a popup that offers the second ad.
 */
package com.welretia.sdk.channel.ohayooo.ad;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.channel.ohayoo.upload.oHayooTools;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.plugin.WelretiaAnalytics;
import com.ss.union.game.sdk.ad.LGAdManager;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

public class AdSDK {

    /**
     * Minimum gap in milliseconds between main-slot load requests; because lastClickTime starts at
     * 0, the first call on any real clock passes.
     */
    private static final int MIN_CLICK_DELAY_TIME = 3000;
    private static long lastClickTime;
    private static String VideoKey, VideoKey2;
    public LogUtil log;
    Activity m_activity;
    private static LGMediationAdRewardVideoAd rewardVideoAd;
    private static LGMediationAdRewardVideoAd rewardVideoAd2;
    /**
     * These boxed flags stay null until the first onRewardVerify of each slot, which is why
     * RewardVerify checks for null before unboxing.
     */
    private static Boolean rewardVerified,rewardVerified2 ;
    /**
     * Receives onAdsComplete for the main slot; showVideo overwrites it on every call, so a reward
     * goes to whichever caller set it last.
     */
    private static IAdsListener iAdsListener;
    /**
     * Set by loadAgainVideo; receives onAdsCompleteAgain when the play-again ad closes with a
     * verified reward.
     */
    private static IPlayAgainAdsListener iPlayAgainAdsListener;
    /**
     * Created on the first popup and reused on every later one.
     */
    FullPopupwindow mPopupWindow;

    /**
     * Number of main-slot loads in flight; preLoadVideo refuses a new load while it is 1, and both
     * the cached and the error callbacks set it back to 0.
     */
    private int requestCount = 0;

    /**
     * Holder idiom: the JVM creates sInstance the first time getInstance touches this nested
     * class, so the instance is built lazily and only once.
     */
    private static class AdSDKHolder{
        private static final AdSDK sInstance = new AdSDK();
    }

    public static AdSDK getInstance(){
        return AdSDKHolder.sInstance;
    }

    public void getParamsAndInit(Activity activity) {
        m_activity = activity;
        log = LogUtil.of("Ohayoo", "广告");
        // Only this key is checked; while it is null, preLoadVideo returns early and no main-slot
        // ad loads.
        VideoKey = WelretiaSDK.getInstance().getSDKParams().getString("AD_VideoKey");
        if (VideoKey == null) {
            log.parameter("APPID为空，无法初始化");
        }
    }

    /**
     * Plays the main ad with an inner listener in place of the caller's, so the first reward is
     * forwarded to the play-again listener's onAdsComplete. After that reward, the popup offering
     * the second ad is shown only if the second slot already holds a ready ad and the A/B test
     * flag is on. This method never loads the second ad; that has to happen beforehand through
     * preLoadVideo2.
     */
    public void loadAgainVideo(Activity activity,IPlayAgainAdsListener listener) {
        iPlayAgainAdsListener = listener;
        // Notifies the listener stored by an earlier showVideo call, before that listener is
        // replaced in the next step.
        iAdsListener.onAdsLoaded();
        getInstance().showVideo(new IAdsListener() {
            @Override
            public void onAdsLoaded() {
                log.parameter("第一次激励视频加载成功");
            }

            @Override
            public void onAdsComplete() {
                log.parameter("第一次播放激励视频成功,发放奖励");
                iPlayAgainAdsListener.onAdsComplete();
                if (rewardVideoAd2 != null && rewardVideoAd2.isReady()) {
                    if(oHayooTools.getInstance().getABTest()){
                        showPopwindow();
                    }
                }
            }
        });
    }
    /**
     * 距上次请求超过MIN_CLICK_DELAY_TIME时返回true，并记录本次请求时间
     */
    private boolean hasClickDelayPassed() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        // The time is stored even when the check fails, so repeated calls keep pushing the window
        // forward: calls at 0, 2000 and 4000 ms give true, false, false, because 4000 is only 2000
        // after the stored 2000.
        lastClickTime = curClickTime;
        return flag;
    }
    public void preLoadVideo() {
        if (VideoKey == null) {
            log.parameter("VideoKey为空 无法播放激励视频");
            return;
        }
        // When the delay has not passed, requestCount is not read. When the delay has passed but a
        // load is still pending, the call is refused, yet lastClickTime has already moved forward.
        if (!hasClickDelayPassed()||requestCount>=1){
            log.parameter("请求广告还未成功，请稍后再试");
            return;
        }

        // Counted before the asynchronous load starts, so a second call during the request is
        // refused until a callback resets the counter.
        requestCount +=1;

        LGMediationAdRewardVideoAdDTO lgMediationAdRewardVideoAdDTO = new LGMediationAdRewardVideoAdDTO();
        lgMediationAdRewardVideoAdDTO.context = m_activity;
        lgMediationAdRewardVideoAdDTO.codeID = VideoKey;
        lgMediationAdRewardVideoAdDTO.userID = "WelreTiaUser";
        lgMediationAdRewardVideoAdDTO.rewardName = "金币";
        lgMediationAdRewardVideoAdDTO.rewardAmount = 1;
        lgMediationAdRewardVideoAdDTO.videoPlayOrientation = 1;

        oHayooTools.getInstance().gt_ad_request("激励视频", VideoKey);
        LGAdManager.getMediationAdService().loadRewardVideoAd(m_activity, lgMediationAdRewardVideoAdDTO, new LGMediationAdService.MediationRewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd lgMediationAdRewardVideoAd) {

            }

            @Override
            public void onRewardVideoCached(LGMediationAdRewardVideoAd ad) {
                log.parameter("onRewardVideoCached");
                // Holds the cached ad for showVideo; the field is cleared on verify, skip,
                // completion, error and close, so once playback ends it no longer holds this ad.
                rewardVideoAd = ad;

                requestCount = 0;
                oHayooTools.getInstance().gt_ad_send("激励视频", VideoKey,"2000");

                if (rewardVideoAd == null) {
                    log.parameter("rewardVideoAd为空 请先加载广告");
                    return;
                }
                rewardVideoAd.setInteractionCallback(new LGMediationAdRewardVideoAd.InteractionCallback() {
                    @Override
                    public void onRewardedAdShow() {
                        log.parameter("onVideoShow");
                        UploadMessage("激励-展示");
                        oHayooTools.getInstance().gt_ad_show("激励视频", oHayooTools.getadposition(), oHayooTools.getadpositiontype(),VideoKey,0,oHayooTools.getadposition());
                    }

                    @Override
                    public void onRewardedAdShowFail(int code, String message) {
                        log.parameter("onRewardedAdShowFail:" + code + " " + message);
                    }

                    @Override
                    public void onRewardVerify(boolean verified, float amount, String name) {
                        log.parameter("onRewardVerify " + verified);
                        // The reward is not granted here. This flag is only consumed by
                        // RewardVerify(1) when the ad closes, and is set only if the ad verified it.
                        rewardVerified = verified;
                        rewardVideoAd = null;
                    }

                    @Override
                    public void onSkippedVideo() {
                        oHayooTools.getInstance().gt_ad_show_end("激励视频", oHayooTools.getadposition(), oHayooTools.getadpositiontype(),VideoKey,"跳过");
                        rewardVideoAd = null;
                    }

                    @Override
                    public void onVideoComplete() {
                        UploadMessage("激励-完整播放");
                        oHayooTools.getInstance().gt_ad_show_end("激励视频", oHayooTools.getadposition(), oHayooTools.getadpositiontype(),VideoKey,"完整播放");
                        rewardVideoAd = null;
                    }

                    @Override
                    public void onVideoError() {
                        log.parameter("激励视频播放出错");
                        oHayooTools.getInstance().gt_ad_show_end("激励视频", oHayooTools.getadposition(), oHayooTools.getadpositiontype(),VideoKey,"播放失败");
                        rewardVideoAd = null;
                    }

                    @Override
                    public void onRewardClick() {
                        log.parameter("onVideoClick");
                        UploadMessage("激励-点击");
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        log.parameter("onRewardedAdClosed");
                        rewardVideoAd = null;
                        // The main reward is granted only after the ad closes. The next load then
                        // starts, and it still passes through the delay and in-flight checks in
                        // preLoadVideo.
                        RewardVerify(1);
                        preLoadVideo();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                log.parameter("请求广告出错：code" + code + " message:" + message);
                // Resetting the counter lets a later call retry once the delay has passed.
                requestCount = 0;
            }
        });
    }
    /**
     * Loads the play-again ad on the main thread with a fixed code ID. Unlike preLoadVideo, it has
     * no key check, no delay and no in-flight counter. Its close handler does not reload, so each
     * play-again ad needs a new call.
     */
    public void preLoadVideo2() {
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LGMediationAdRewardVideoAdDTO lgMediationAdRewardVideoAdDTO = new LGMediationAdRewardVideoAdDTO();
                lgMediationAdRewardVideoAdDTO.context = m_activity;
                lgMediationAdRewardVideoAdDTO.codeID = "AD_CODE_ID_PLACEHOLDER";
                lgMediationAdRewardVideoAdDTO.userID = "WelreTiaUser";
                lgMediationAdRewardVideoAdDTO.rewardName = "金币";
                lgMediationAdRewardVideoAdDTO.rewardAmount = 1;
                lgMediationAdRewardVideoAdDTO.videoPlayOrientation = 1;

                LGAdManager.getMediationAdService().loadRewardVideoAd(m_activity, lgMediationAdRewardVideoAdDTO, new LGMediationAdService.MediationRewardVideoAdListener() {
                    @Override
                    public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd lgMediationAdRewardVideoAd) {

                    }

                    @Override
                    public void onRewardVideoCached(LGMediationAdRewardVideoAd ad) {
                        log.parameter("onRewardVideoCached");
                        rewardVideoAd2 = ad;

                        oHayooTools.getInstance().gt_ad_send("激励视频", "AD_CODE_ID_PLACEHOLDER","2000");

                        if (rewardVideoAd2 == null) {
                            log.parameter("rewardVideoAd为空 请先加载广告");
                            return;
                        }
                        rewardVideoAd2.setInteractionCallback(new LGMediationAdRewardVideoAd.InteractionCallback() {
                            @Override
                            public void onRewardedAdShow() {
                                log.parameter("onVideoShow");
                                UploadMessage("激励-展示");
                                // Reports the play-again placement name where the main slot
                                // reports its current ad position.
                                oHayooTools.getInstance().gt_ad_show("激励视频", "再看一次激励视频", oHayooTools.getadpositiontype(),"AD_CODE_ID_PLACEHOLDER",0,"再看一次激励视频");
                            }

                            @Override
                            public void onRewardedAdShowFail(int code, String message) {
                                log.parameter("onRewardedAdShowFail:" + code + " " + message);
                            }

                            @Override
                            public void onRewardVerify(boolean verified, float amount, String name) {
                                log.parameter("onRewardVerify " + verified);
                                rewardVerified2 = verified;
                                rewardVideoAd2 = null;
                            }

                            @Override
                            public void onSkippedVideo() {
                                oHayooTools.getInstance().gt_ad_show_end("激励视频", "再看一次激励视频", oHayooTools.getadpositiontype(), "AD_CODE_ID_PLACEHOLDER","跳过");
                                rewardVideoAd2 = null;
                            }

                            @Override
                            public void onVideoComplete() {
                                UploadMessage("激励-完整播放");
                                oHayooTools.getInstance().gt_ad_show_end("激励视频", "再看一次激励视频", oHayooTools.getadpositiontype(), "AD_CODE_ID_PLACEHOLDER","完整播放");
                                rewardVideoAd2 = null;
                            }

                            @Override
                            public void onVideoError() {
                                log.parameter("激励视频播放出错");
                                oHayooTools.getInstance().gt_ad_show_end("激励视频", "再看一次激励视频", oHayooTools.getadpositiontype(), "AD_CODE_ID_PLACEHOLDER","播放失败");
                                rewardVideoAd2 = null;
                            }

                            @Override
                            public void onRewardClick() {
                                log.parameter("onVideoClick");

                                UploadMessage("激励-点击");
                            }

                            @Override
                            public void onRewardedAdClosed() {
                                rewardVideoAd2 = null;
                                // A verified play-again reward goes to the play-again listener; no
                                // next ad is loaded here.
                                RewardVerify(2);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        log.parameter("再一次看广告请求广告出错：code：" + code + " message:" + message);
                    }
                });
            }
        });
    }
    /**
     * The listener is stored first, so even a call that only triggers a load decides who receives
     * the next main reward. A cached, ready ad is shown at once. Otherwise a load starts, and
     * nothing shows that ad automatically, so the caller must call again once it is cached.
     */
    public void showVideo(IAdsListener adsListener) {
        iAdsListener = adsListener;
        if (rewardVideoAd != null) {
            if (rewardVideoAd.isReady()) {
                rewardVideoAd.showRewardVideoAd(m_activity);
            } else {
                preLoadVideo();
            }
        } else {
            preLoadVideo();
        }
    }
    /**
     * Slot 1 notifies the main listener and slot 2 the play-again listener, each only when its ad
     * reported a verified reward; any other slot only logs a failure.
     */
    private void RewardVerify(int slot) {
        switch (slot){
            case 1:
                //1.激励视频
                log.parameter("RewardVerify：1");
                if (rewardVerified != null && rewardVerified) {
                    if (iAdsListener != null) {
                        // The flag is cleared before notifying, so a later close without a new
                        // verify does not grant twice. With no listener set, the flag stays true
                        // until the next onRewardVerify overwrites it.
                        rewardVerified = false;
                        iAdsListener.onAdsComplete();
                        log.parameter("RewardVerify：1：1");
                    }
                }
                break;
            case 2:
                //2.再看一次
                log.parameter("RewardVerify：2");
                if (rewardVerified2 != null && rewardVerified2) {
                        rewardVerified2 = false;
                        iPlayAgainAdsListener.onAdsCompleteAgain();
                        log.parameter("RewardVerify：2：2");
                }
                break;
            default:
                log.parameter("发放奖励失败");
        }
    }
    /**
     * Sends the action as an analytics event name, with one attribute naming the ad channel.
     */
    public void UploadMessage(String gt_ad_action){
        Map<String, Object> map = new HashMap<>();
        map.put("广告渠道", "Ohayoo");
        WelretiaAnalytics.getInstance().event(gt_ad_action,map);
    }
    /**
     * Builds the play-again popup from resources looked up by name at runtime and shows it over
     * the Activity's decor view. The close and cancel controls only dismiss it. The show-again
     * button plays the second ad, and that ad's close goes through RewardVerify(2).
     */
    private void showPopwindow() {
        //加载布局
        View view = LayoutInflater.from(m_activity).inflate(m_activity.getResources().getIdentifier("item_pop_video_main", "layout",m_activity.getPackageName()), null);

        // The view inflated above becomes content only on the first call; later calls keep the
        // first content view and do not attach the new one.
        if (mPopupWindow == null) {
            mPopupWindow = new FullPopupwindow(m_activity);
            mPopupWindow.setContentView(view);
        }

        ImageView ima_close;
        TextView tv_cancel;
        Button bt_show_again;

        //找到控件
        tv_cancel = mPopupWindow.getContentView().findViewById(getViewId("tv_cancel"));
        ima_close = mPopupWindow.getContentView().findViewById(getViewId("ima_close"));
        bt_show_again = mPopupWindow.getContentView().findViewById(getViewId("bt_show_again"));

        //显示popupwindow
        mPopupWindow.showAtLocation(m_activity.getWindow().getDecorView(), Gravity.START, 0, 0);

        //点击X的时候popupwindow消失
        ima_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "X掉");
                mPopupWindow.dismiss();
            }
        });
        //点击tv_cancel的时候popupwindow消失
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "残忍拒绝");
                mPopupWindow.dismiss();
            }
        });
        //点击再看一次的时候调用激励视频 popupwindow消失
        bt_show_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "再看一次" );
                // rewardVideoAd2 is read when the button is clicked, not when the popup opened;
                // loadAgainVideo checked that it was ready before showing the popup.
                rewardVideoAd2.showRewardVideoAd(m_activity);
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Resolves a view ID by resource name in the app's own package; Resources.getIdentifier
     * returns 0 when no such name exists.
     */
    private int getViewId(String name){
        return m_activity.getResources().getIdentifier(name, "id", m_activity.getPackageName());
    }

}

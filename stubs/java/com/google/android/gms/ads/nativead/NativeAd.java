// Stand-in for the Google Mobile Ads SDK (no registry serves it here). The game's side builds the ad
// that the service would send and queues it in AdLoader.ANSWERS. Its view reports its one impression,
// then its paid value, and clicks on its call to action, to the listeners of the loader that got it.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final MediaContent mediaContent;
    private final AdValue adValue;
    private AdListener adListener;
    private OnPaidEventListener paidEventListener;
    private boolean impressionRecorded;
    private boolean destroyed;

    /** mediaContent may be null: an ad may come without media. */
    public NativeAd(String headline, String body, String callToAction, MediaContent mediaContent,
                    long valueMicros, String currencyCode, int precisionType) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.mediaContent = mediaContent;
        adValue = new AdValue(precisionType, currencyCode, valueMicros);
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    /** A destroyed ad plays no more video. */
    public void destroy() {
        destroyed = true;
        if (mediaContent != null)
            mediaContent.getVideoController().stop();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** The stand-in's own: the loader hands its listener to the ad it delivers. */
    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    void recordImpression() {
        if (impressionRecorded)
            return;
        impressionRecorded = true;
        adListener.onAdImpression();
        if (paidEventListener != null)
            paidEventListener.onPaidEvent(adValue);
    }

    void recordClick() {
        adListener.onAdClicked();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}

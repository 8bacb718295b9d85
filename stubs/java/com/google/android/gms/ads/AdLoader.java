// Stand-in for the Google Mobile Ads SDK (no registry serves it here); no ad service is reached.
// loadAd answers later on the main looper with the next answer the game's side put in ANSWERS:
// a NativeAd goes to the OnNativeAdLoadedListener, a LoadAdError to the AdListener. With nothing
// queued it answers the SDK's no fill. The options are taken and not used.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayDeque;
import java.util.Queue;

public class AdLoader {
    public static final Queue<Object> ANSWERS = new ArrayDeque<>();

    private final NativeAd.OnNativeAdLoadedListener adLoadedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adLoadedListener = builder.adLoadedListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Object answer = ANSWERS.isEmpty() ? new LoadAdError(3, "No fill.") : ANSWERS.poll();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer instanceof NativeAd) {
                ((NativeAd) answer).setAdListener(adListener);
                adLoadedListener.onNativeAdLoaded((NativeAd) answer);
            } else {
                adListener.onAdFailedToLoad((LoadAdError) answer);
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener adLoadedListener;
        private AdListener adListener;

        /**
         * The context and ad unit id are ignored, so every loader takes from the one shared queue;
         * the SDK's builder requests ads for that unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            adLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}

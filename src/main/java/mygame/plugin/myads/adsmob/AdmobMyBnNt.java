/*
 * Loads Google Mobile Ads native ads for one placement and shows each as a banner-sized view
 * inside a full-screen RelativeLayout overlay on the activity. load() or refresh() calls doLoad,
 * which parks a finished ad in nativeLoaded. show() or refreshwhenLoadNew then moves it to
 * nativeCurrShow, inflates and fills a NativeAdView, and places it using the stored position
 * fields. While isShow is true, each load result starts a Handler timer of timeRefresh seconds
 * whose refresh() requests the next ad, giving a rotating banner. The isLoading and isLoaded flags
 * gate every request, and load, impression, click and revenue events are reported through
 * IFAdsAdmobMy.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import mygame.unity.plugin.R;

public class AdmobMyBnNt {
    private Activity activity;
    /**
     * True from the start of a request until it succeeds or fails; load() and refresh() start
     * nothing while it is set.
     */
    private boolean isLoading = false;
    /**
     * Set on a successful load and cleared on impression or failure, so no new request starts
     * until the current ad has been seen.
     */
    private boolean isLoaded = false;
    private IFAdsAdmobMy mCb;
    private String placement;

    /**
     * Set by show() and cleared by doHide(); while true, a load success swaps the new ad in at
     * once, and a load or failure schedules the next refresh.
     */
    boolean isShow = false;
    private boolean iPad = false;
    private float dxCenter = 0f; //bang 0 => o giua, !=0 => tinh theo widthscreen de hard code bam vao 1 canh man hinh, khong vuot ra ngoai
    private float dy = 0;
    private int pos = 0;
    /**
     * Width in dp; the default -2 is below 320, so the view fills the parent width.
     */
    private float width = -2;
    /**
     * Height in dp; the default -2 is below 50, so the 60/100 dp default height applies.
     */
    private int maxH = -2;
    private int orient = 0;
    /**
     * Set only when a load succeeds; refresh() reuses it as the ad unit to request.
     */
    String adUnitId = "";

    /**
     * 1 while a delayed refresh is pending, so repeated waitRefresh calls never stack timers.
     */
    int flagRefresh = 0;
    /**
     * Delay in seconds before the next refresh; show() overwrites it.
     */
    int timeRefresh = 15;
    public AdmobMyBnNt(Activity _act, String pl, boolean isIpad, IFAdsAdmobMy _cb) {
        activity = _act;
        iPad = isIpad;
        mCb = _cb;
        placement = pl;
    }

    /**
     * Ad loaded but not yet on screen; show() or refreshwhenLoadNew hands it to nativeCurrShow.
     */
    NativeAd nativeLoaded = null;
    NativeAd nativeCurrShow = null;
    NativeAdView nativeViewShow = null;
    VideoController vcControlCurrShow = null;
    /**
     * Time in milliseconds when the current view was added.
     */
    long tShow = 0;
    long dtShow = 0;
    /**
     * Created on the first addView and reused for every later ad, so only one overlay is ever
     * added to the activity.
     */
    ViewGroup parentView;
    /**
     * Any ad still waiting in nativeLoaded is destroyed first, so at most one undisplayed ad is
     * held.
     */
    private void doLoad(String ids) {
        AdsAdmobMy.log("bnnt "+placement+" doLoad=" + ids);
        if (nativeLoaded != null)
        {
            vcControlCurrShow = null;
            nativeLoaded.destroy();
            nativeLoaded = null;
        }
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .setCustomControlsRequested(true)
                .build();

        // Asks for landscape media, with video muted and custom controls requested.
        NativeAdOptions.Builder adBuilder = new NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE);
        adBuilder.setVideoOptions(videoOptions);

        AdLoader adLoader = new AdLoader.Builder(activity, ids).forNativeAd(nativeAd -> {
            // An ad that arrives after the activity is destroyed is destroyed at once, and all
            // load state is reset.
            if (activity!=null && activity.isDestroyed())
            {
                vcControlCurrShow = null;
                nativeAd.destroy();

                isLoading = false;
                isLoaded = false;
                nativeLoaded = null;

                return;
            }
            AdsAdmobMy.log("bnnt "+placement+" onloaded isShow="+ isShow +", me="+nativeAd.getResponseInfo().getMediationAdapterClassName());

            isLoading = false;
            isLoaded = true;
            nativeLoaded = nativeAd;
            adUnitId =  ids;
            mCb.onLoaded(10, placement, ids);

                nativeLoaded.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdsAdmobMy.log("bnnt "+placement+" onPaidEvent=" + adValue.getValueMicros() + "-" + adValue.getCurrencyCode());
                        // The value is passed as micros times 1000, e.g. 1500 micros is reported
                        // as 1,500,000.
                        mCb.onPaidEvent(10, placement, adUnitId,adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000);
                    }
                });
            // When showing, the fresh ad replaces the displayed one right away, and waitRefresh
            // schedules the next rotation.
            if (isShow) {
                refreshwhenLoadNew();
                waitRefresh(0);
            }

        }).withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AdsAdmobMy.log("bnnt "+placement+" onload fail="+loadAdError.getCode()+"-"+loadAdError.getMessage());
                isLoading = false;
                isLoaded = false;
                nativeLoaded = null;
                mCb.onLoadFail(10, placement, ids,  loadAdError.getCode() + "-" + loadAdError.getMessage());

                // A failure while showing retries after timeRefresh seconds, unless a timer is
                // already pending.
                if (isShow){
                    waitRefresh(0);
                }
            }

            @Override
            public void onAdOpened() {
                AdsAdmobMy.log("bnnt "+placement+" onAdOpened");
            }


            @Override
            public void onAdImpression() {
                AdsAdmobMy.log("bnnt "+placement+" onAdImpression");
                mCb.onImpresstion(10, placement, adUnitId);
                // Clearing isLoaded here is what lets the next refresh() start a request.
                isLoaded = false;
            }

            @Override
            public void onAdSwipeGestureClicked() {
                AdsAdmobMy.log("bnnt "+placement+" onAdSwipeGestureClicked");
            }

            @Override
            public void onAdClicked() {
                AdsAdmobMy.log("bnnt "+placement+" onAdClicked");
                mCb.onClick(10, placement, adUnitId);
            }

            @Override
            public void onAdClosed() {
                AdsAdmobMy.log("bnnt "+placement+" onAdClosed");
            }
        }).withNativeAdOptions(adBuilder.build()).build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);

    }
    public void load(String ids){
        AdsAdmobMy.log("bnnt "+placement+" load id="+ids+", ipd=" + iPad);
        // Null or too short ids, e.g. "ab", fail through onLoadFail without a request.
        if (ids == null || ids.length() < 3)
        {
            AdsAdmobMy.log("bnnt "+placement+" load id not correct");
            mCb.onLoadFail(10, placement, ids, "No ads id");
            return;
        }
        // A call made while a request is in flight or an unseen ad is held returns without any
        // callback.
        if (isLoading || isLoaded) {
            if (isLoading)
                AdsAdmobMy.log("bnnt "+placement+" isloading");
            return;
        }

        isLoading = true;
        doLoad(ids);
    }

    /**
     * A negative remain refreshes at once; any other value only starts the timeout. new Handler()
     * binds to the calling thread's Looper, so this must run on a thread that has one, such as the
     * UI thread.
     */
    void waitRefresh(int remain){
        if (remain < 0) {
            refresh();
            return;
        }
        if (flagRefresh == 0){
            Handler h = new Handler();
            flagRefresh = 1;

            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flagRefresh = 0;
                    refresh();
                }
            }, timeRefresh*1000L);
        }
    }

    /**
     * Needs an ad unit id from an earlier successful load, and starts a request only when nothing
     * is loading and no ad is waiting for its impression.
     */
    void refresh(){
        AdsAdmobMy.log("bnnt "+placement+" refresh id="+adUnitId);
        if (adUnitId != null && adUnitId.length() > 3) {
            if (isLoading || isLoaded) {
                if (isLoading) {
                    AdsAdmobMy.log("bnnt "+placement+" isloading");
                }
            }
            else {
                isLoading = true;
                doLoad(adUnitId);
            }
        }
    }

    /**
     * True once any view has been inflated; hiding does not reset it.
     */
    public boolean isAd4Show(){
        return nativeViewShow != null;
    }

    /**
     * Stores the layout inputs and shows an ad if one is available. Returns true when an ad is on
     * screen and false when none has loaded yet.
     */
    public boolean show(int pos, int orient, float width, int maxH, float dxC, float dy, int timeRefresh){
        AdsAdmobMy.log("bnnt "+placement+" doShow pos="+pos+", w="+width+", dx="+dxC+", dy="+dy);

        isShow = true;
        this.orient = orient;

        this.width = width;
        this.dxCenter = dxC;
        this.dy = dy;
        this.maxH = maxH;
        this.timeRefresh = timeRefresh;

        // The shown view is placed again even at the same pos, so a new size or offset applies.
        boolean isChangePos = true;
        this.pos = pos;

        // e.g. a repeated show() with no new ad passes -1, so refresh() requests a replacement at
        // once.
        int iNew = -1; //-1: no new ad, refresh at once; 0: new ad shown, refresh later
        // A waiting ad replaces the shown one; the old view is removed and the old ad destroyed
        // before the swap.
        if (nativeLoaded != null){
            if (nativeCurrShow != null)  {
                if (parentView != null)
                    parentView.removeAllViews();
                vcControlCurrShow = null;
                nativeCurrShow.destroy();
                nativeCurrShow = null;
            }
            nativeCurrShow = nativeLoaded;
            nativeLoaded = null;

            addView(nativeCurrShow);
            iNew = 0;
            // addView already built params from the new fields, so changePos is not needed.
            isChangePos = false;
        }
        if (nativeCurrShow != null) {
            mCb.onShowed(10, placement, adUnitId);
            if (isChangePos)
                changePos();
            // parentView exists here because nativeCurrShow is only set just before addView, which
            // creates it.
            parentView.setVisibility(View.VISIBLE);
            parentView.getParent().bringChildToFront(parentView);

            waitRefresh(iNew);
            return true;
        }
        return false;
    }

    /**
     * Inflates a new ad view and adds it to the overlay; the caller removes any previous views
     * first.
     */
    void addView(NativeAd ad) {
        if (ad == null) return;
        if (parentView == null) {
            parentView = new RelativeLayout(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // addContentView stacks the overlay over the existing content instead of replacing it.
            activity.addContentView(parentView, params);

        }
        nativeViewShow = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_banner, null);
        populateNativeAdView(ad, nativeViewShow);

        parentView.addView(nativeViewShow, createLayoutBanner());
        // Keeps the overlay above other children added to the content view later.
        parentView.getParent().bringChildToFront(parentView);
        tShow = System.currentTimeMillis();
    }

    /**
     * Applies the current fields to the existing view's params and matches createLayoutBanner's
     * size and placement.
     */
    void changePos(){
        if (nativeViewShow == null) return;

        AdsAdmobMy.log("bnnt "+placement+" changePos pos="+pos+", w="+width+", dx="+dxCenter+", dy="+dy);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        // Height is 60 dp, or 100 dp on iPad, and maxH of 50 or more overrides it; at density 2.0
        // that is 120 px, 200 px, or 160 px for maxH 80.
        int dp = 60;
        int width = 320;
        int height = dp;

        if (iPad)
            dp = 100;

        height = (int)(dp * displayMetrics.density);

        if (maxH >= 50) {
            height = (int) (maxH * displayMetrics.density);
        }

        // Widths under 320 dp fill the parent; e.g. 360 dp at density 2.0 gives 720 px.
        if (this.width >= 320) {
            width = (int)(this.width * displayMetrics.density);
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)nativeViewShow.getLayoutParams();
        params.width = width;
        params.height = height;

        // Only pos 0 (top) and pos 1 (bottom) change the vertical anchor; other values keep the
        // existing rules.
        if (pos == 0) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.topMargin = 0;
        } else if (pos == 1) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.bottomMargin = 0;
        }

        // A non-zero dxCenter moves the view from centred by a fraction of the screen width; e.g.
        // screen 1080 px, width 360 dp, density 2.0, dxCenter 0.1 gives (1080-720)/2 + 108 = 288
        // px.
        if (!(-1e-4 <= dxCenter && dxCenter <= 1e-4) && this.width > 100){
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params.leftMargin = (int) ((displayMetrics.widthPixels - this.width * displayMetrics.density)/2 + this.dxCenter * displayMetrics.widthPixels);
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        // dy is a fraction of the screen width used as the edge margin; e.g. 0.05 on 1080 px gives
        // 54 px.
        if (dy >= 1e-4){
            if (pos == 0) {
                params.topMargin = (int) (dy * displayMetrics.widthPixels);
            }else {
                params.bottomMargin = (int) (dy * displayMetrics.widthPixels);
            }
        }

        nativeViewShow.setLayoutParams(params);
    }

    /**
     * Builds fresh params for a newly added view from the same stored fields and the same math as
     * changePos.
     */
    RelativeLayout.LayoutParams createLayoutBanner() {
        AdsAdmobMy.log("bnnt "+placement+" createLayoutBanner pos="+pos+", w="+width+", dx="+dxCenter+", dy="+dy);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        int dp = 60;
        int width = 320;
        int height = dp;

        if (iPad)
            dp = 100;

        height = (int)(dp * displayMetrics.density);

        if (maxH >= 50) {
            height = (int) (maxH * displayMetrics.density);
        }
        if (this.width >= 320) {
            width = (int)(this.width * displayMetrics.density);
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        if (pos == 0) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.topMargin = 0;
        } else if (pos == 1) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.bottomMargin = 0;
        }

        if (!(-1e-4 <= dxCenter && dxCenter <= 1e-4) && this.width > 100){
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params.leftMargin = (int) ((displayMetrics.widthPixels - this.width * displayMetrics.density)/2 + this.dxCenter * displayMetrics.widthPixels);
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        if (dy >= 1e-4){
            if (pos == 0) {
                params.topMargin = (int) (dy * displayMetrics.widthPixels);
            }else {
                params.bottomMargin = (int) (dy * displayMetrics.widthPixels);
            }
        }
        return params;
    }

    /**
     * Binds the layout's media, headline, body and call-to-action views, fills them, then
     * registers the ad with the view.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        adView.setMediaView(adView.findViewById(R.id.bnnt_media));
        adView.setHeadlineView(adView.findViewById(R.id.bnnt_headline));
        adView.setBodyView(adView.findViewById(R.id.bnnt_body));
        adView.setCallToActionView(adView.findViewById(R.id.bnnt_call_to_action));

        //headline, media, cta
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Missing body or call-to-action text hides the view but keeps its space, so the layout
        // does not shift.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Must follow the asset binding so the SDK sees the registered views.
        adView.setNativeAd(nativeAd);
        // For video media, any earlier controller is stopped and the new one is muted; for other
        // media the controller reference is cleared.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            if (vcControlCurrShow != null)
                vcControlCurrShow.stop();
            vcControlCurrShow = nativeAd.getMediaContent().getVideoController();
            vcControlCurrShow.mute(true);
            vcControlCurrShow.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        } else {
            vcControlCurrShow = null;
        }
    }

    /**
     * Swaps a just-loaded ad into the visible overlay. onShowed fires only when no earlier view
     * was removed, so a rotation is not reported as a new show.
     */
    private void refreshwhenLoadNew() {
        AdsAdmobMy.log("bnnt "+placement+" refreshwhenLoadNew");
        boolean isShowNew = true;
        if (nativeLoaded != null){
            if (nativeCurrShow != null)
            {
                if (parentView != null) {
                    parentView.removeAllViews();
                    isShowNew = false;
                }

                vcControlCurrShow = null;
                nativeCurrShow.destroy();
            }

            nativeCurrShow = nativeLoaded;
            nativeLoaded = null;

            addView(nativeCurrShow);
        }
        if (nativeCurrShow != null)
        {
            if (isShowNew)
                mCb.onShowed(10, placement, adUnitId);
            parentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay and stops video but keeps the ads and any pending timer, so a queued
     * refresh still loads an ad; that ad waits for the next show().
     */
    public void doHide() {
        AdsAdmobMy.log("bnnt "+placement+" hide");
        isShow = false;
        if (parentView != null)
            parentView.setVisibility(View.INVISIBLE);

        if (vcControlCurrShow != null)
            vcControlCurrShow.stop();
    }

    /**
     * Same effect as doHide().
     */
    public void doDestroy() {
        doHide();
    }
}

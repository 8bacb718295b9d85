// Stand-in for the Google Mobile Ads SDK (no registry serves it here): no mediation adapter serves the ad.
package com.google.android.gms.ads;

public class ResponseInfo {
    public String getMediationAdapterClassName() {
        return "stand-in";
    }
}

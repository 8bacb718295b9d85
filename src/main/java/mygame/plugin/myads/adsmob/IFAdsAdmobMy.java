/*
 * Every callback names the ad type, placement and ad unit id; a load failure adds an error text,
 * and a paid event adds the precision type, currency code and value.
 */
package mygame.plugin.myads.adsmob;

/**
 * The ad events reported to the game. The Unity game implements this and hands it to the ad classes.
 */
public interface IFAdsAdmobMy {
    void onLoaded(int adsType, String placement, String adUnitId);

    void onLoadFail(int adsType, String placement, String adUnitId, String err);

    void onShowed(int adsType, String placement, String adUnitId);

    void onImpresstion(int adsType, String placement, String adUnitId);

    void onClick(int adsType, String placement, String adUnitId);

    void onPaidEvent(int adsType, String placement, String adUnitId, int precisionType, String currencyCode, long value);
}

// Stand-in for Google Mobile Ads' BannerAdRequest (not served here): the ad unit and the banner size.
package unnamed;

public final class BannerAdRequest {
    public final String adUnitId;
    public final BannerSize size;

    public BannerAdRequest(String adUnitId, BannerSize size) {
        this.adUnitId = adUnitId;
        this.size = size;
    }
}

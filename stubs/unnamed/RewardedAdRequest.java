// Stand-in for Google Mobile Ads' rewarded AdRequest (not served here): the ad unit.
package unnamed;

public final class RewardedAdRequest {
    public final String adUnitId;

    public RewardedAdRequest(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}

// Stand-in for Google Mobile Ads' ad request (not served here): the ad unit asked for.
package unnamed;

public class AdRequest {
    public final String adUnitId;

    public AdRequest(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}

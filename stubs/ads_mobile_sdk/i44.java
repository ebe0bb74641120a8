// Stand-in for an obfuscated Google Mobile Ads class (not served here): an ad session; every load ends in "no fill".
package ads_mobile_sdk;

public class i44<T> {
    // Error code of a request that got no ad.
    public static final int NO_FILL = 3;
    public final ka c = new ka();
    public T loaded;

    public T a(lx2 args) {
        throw new g44(NO_FILL, "No fill.");
    }

    public void a(T result) {
        loaded = result;
    }
}

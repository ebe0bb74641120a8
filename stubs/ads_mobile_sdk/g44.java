// Stand-in for an obfuscated Google Mobile Ads class (not served here): a failure carrying an error code.
package ads_mobile_sdk;

public class g44 extends RuntimeException {
    public final int a;

    public g44(int code, String message) {
        super(message);
        this.a = code;
    }
}

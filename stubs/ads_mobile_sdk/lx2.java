// Stand-in for an obfuscated Google Mobile Ads class (not served here): the arguments of a load request.
package ads_mobile_sdk;

public class lx2 {
    public final Args a;

    public lx2(String version) {
        this.a = new Args(version);
    }

    public static final class Args {
        private final String version;

        Args(String version) {
            this.version = version;
        }

        public String y() {
            return version;
        }
    }
}

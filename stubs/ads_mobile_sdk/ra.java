// Stand-in for an obfuscated Google Mobile Ads class (not served here): a success callback of a future.
package ads_mobile_sdk;

public interface ra {
    void onSuccess(Object result);
}

// Stand-in for UMP's OnConsentInfoUpdateSuccessListener (not served here).
package unnamed;

public interface ConsentListener {
    void onConsentInfoUpdateSuccess();
}

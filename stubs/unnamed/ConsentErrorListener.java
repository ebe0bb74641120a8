// Stand-in for UMP's failure / form-dismissed listeners (not served here): the error text, or null for none.
package unnamed;

public interface ConsentErrorListener {
    void onConsentError(String error);
}

// Stand-in for UMP's consent-information update (not served here): records that no consent is required and reports success.
package unnamed;

public final class ConsentUpdateTask implements Runnable {
    private final ConsentStore store;
    private final ConsentListener listener;

    public ConsentUpdateTask(ConsentStore store, ConsentListener listener) {
        this.store = store;
        this.listener = listener;
    }

    @Override
    public void run() {
        store.consentStatus = ConsentStore.NOT_REQUIRED;
        listener.onConsentInfoUpdateSuccess();
    }
}

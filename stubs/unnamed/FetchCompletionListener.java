// Stand-in for a Google-internal config client (not served here): saves a fetched config, told apart by kind.
package unnamed;

import java.util.concurrent.ExecutionException;

/** When the fetch succeeded, saves the fetched config under the controller's name. */
public final class FetchCompletionListener implements Runnable {
    public final SessionConfigController controller;
    public final ChainedFuture fetch;
    public final byte kind;

    public FetchCompletionListener(SessionConfigController controller, ChainedFuture fetch, byte kind) {
        this.controller = controller;
        this.fetch = fetch;
        this.kind = kind;
    }

    @Override
    public void run() {
        Object result;
        try {
            result = fetch.get();
        } catch (ExecutionException e) {
            return;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        if (result instanceof ConfigMessage) {
            controller.app.store.save(((ConfigMessage) result).payload, controller.serializer, controller.name);
        }
    }
}

package unnamed;

import com.google.common.util.concurrent.SettableFuture;

/** Reports a string result, or a failure, to the future waiting for it. */
public class ResultCallback {
    private final SettableFuture<String> future;

    public ResultCallback(SettableFuture<String> future) {
        this.future = future;
    }

    public void onResult(String result) {
        future.set(result);
    }

    public void onError(Exception error) {
        future.setException(error);
    }
}

package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/** Reports a string result, or a failure, to the future behind a completer. */
public class ResultCallback {
    private final CallbackToFutureAdapter.Completer<String> completer;

    public ResultCallback(CallbackToFutureAdapter.Completer<String> completer) {
        this.completer = completer;
    }

    public void onResult(String result) {
        completer.set(result);
    }

    public void onError(Exception error) {
        completer.setException(error);
    }
}

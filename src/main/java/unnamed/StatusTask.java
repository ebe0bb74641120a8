package unnamed;

import com.welmerio.webcam.LocalService;
import com.welmerio.webcam.MainActivity;

/**
 * Kind 1: a 1-s poll on the main thread that publishes the stream state in
 * MainActivity.statusCode and refreshes the bound activity's controls when it changes (the camera
 * ranges are filled off the UI thread). Kind 0: stops the poll.
 */
public final class StatusTask implements Runnable {
    public final LocalService service;
    public final byte kind;

    public StatusTask(LocalService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            service.mainHandler.removeCallbacks(service.pollTask);
            return;
        }
        if (!service.serviceActive) {
            return;
        }
        MainActivity.statusCode = service.getState();
        if (MainActivity.statusCode != MainActivity.lastState) {
            MainActivity.lastState = MainActivity.statusCode;
            MainActivity activity = service.activity;
            if (activity != null) {
                activity.updateControls();
            }
        }
        service.mainHandler.postDelayed(this, 1000);
    }
}

package unnamed;

import android.widget.Toast;

import com.welmerio.webcam.MainActivity;

/** Shows a message as a toast, replacing the one still showing. Type 1 (e.g. "Access denied") stays longer. */
public final class MessageTask implements Runnable {
    public final MainActivity activity;
    public final String text;
    public final int type;

    public MessageTask(MainActivity activity, String text, int type) {
        this.activity = activity;
        this.text = text;
        this.type = type;
    }

    @Override
    public void run() {
        if (activity.toast != null)
            activity.toast.cancel();
        activity.toast = Toast.makeText(activity, text, type == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        activity.toast.show();
    }
}

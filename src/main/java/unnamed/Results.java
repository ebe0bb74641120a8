package unnamed;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Static helpers under one name. */
public final class Results {
    private Results() {
    }

    /** Fills an ad frame with the ad's content, shown as text. */
    public static void show(Context context, FrameLayout frame, String content) {
        TextView text = new TextView(context);
        text.setText(content);
        frame.addView(text);
    }
}

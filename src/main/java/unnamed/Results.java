package unnamed;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.os.TraceCompat;

import kotlin.ResultKt;

/** Static helpers under one name. */
public final class Results {
    private Results() {
    }

    /** A kotlin Result holding the failure. */
    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    /** Rethrows the failure a kotlin Result holds; a value passes. */
    public static void throwIfFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** Opens a trace section (TraceCompat's beginSection). */
    public static void beginSection(String sectionName) {
        TraceCompat.beginSection(sectionName);
    }

    /** Fills an ad frame with the ad's content, shown as text. */
    public static void show(Context context, FrameLayout frame, String content) {
        TextView text = new TextView(context);
        text.setText(content);
        frame.addView(text);
    }
}

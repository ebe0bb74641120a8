package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

/** Loads the emoji font of a font request once, reporting to its callback (DispatchRunnable 8). */
public class FontLoader {
    public final Object lock = new Object();
    public FontCallback loaderCallback;
    public final Context context;
    private final FontRequest request;

    public FontLoader(Context context, FontRequest request, FontCallback callback) {
        this.context = context.getApplicationContext();
        this.request = request;
        this.loaderCallback = callback;
    }

    /** Asks the font provider for the font; the first one found is the one used. */
    public FontsContractCompat.FontInfo fetchFont() throws PackageManager.NameNotFoundException {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return fonts[0];
    }

    /** Drops the callback, so nothing is reported after the load ends. */
    public void release() {
        synchronized (lock) {
            loaderCallback = null;
        }
    }
}

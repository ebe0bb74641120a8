package unnamed;

import android.util.Size;

/** A candidate stream mode: size and frame rate. */
public final class VideoMode {
    public final int width;
    public final int height;
    public final int fps;

    public VideoMode(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public Size toSize() {
        return new Size(width, height);
    }
}

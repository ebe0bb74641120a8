package unnamed;

/** Runs when a finished animation has an end listener; the listeners here have no work left to do. */
public final class Flusher {
    private Flusher() {
    }

    public static void flush() {
    }
}

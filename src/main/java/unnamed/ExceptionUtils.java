package unnamed;

public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    /** Throws the throwable as it is, checked or not. */
    public static void raise(Throwable throwable) {
        ExceptionUtils.<RuntimeException>sneakyThrow(throwable);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

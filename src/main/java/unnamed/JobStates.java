package unnamed;

/** Marker returned by makeCompleting while completion is still waiting. */
public final class JobStates {
    public static final Object COMPLETING = new Object() {
        @Override
        public String toString() {
            return "COMPLETING";
        }
    };

    private JobStates() {
    }
}

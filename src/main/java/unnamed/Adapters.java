/*
 * Holds one ElementAdapter instance shared across all users.
 */
package unnamed;

/** Shared adapters. */
public final class Adapters {
    public static final ElementAdapter element = new ElementAdapter();

    private Adapters() {
    }
}

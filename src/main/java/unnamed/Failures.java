/*
 * Throw helpers whose calls never return: one for an unmatched branch, one for an unsupported
 * operation.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

/** Throw helpers. */
public final class Failures {
    private Failures() {
    }

    public static void unreachable() {
        throw new NoWhenBranchMatchedException();
    }

    public static void unsupported() {
        throw new UnsupportedOperationException();
    }
}

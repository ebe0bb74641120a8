package unnamed;

import kotlin.jvm.internal.TypeIntrinsics;

public final class ArityChecks {
    private ArityChecks() {
    }

    /** Throws ClassCastException unless fn is a function of the given arity. */
    public static void ensureArity(int arity, Object fn) {
        TypeIntrinsics.beforeCheckcastToFunctionOfArity(fn, arity);
    }
}

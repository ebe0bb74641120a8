// Stand-in for a Play services enum-code mapper (not served here): maps a value numbered from 0 to its 1-based code.
package unnamed;

public final class CodeMapping {
    private CodeMapping() {
    }

    /** The 1-based code of a value numbered from 0; an unknown (negative) value gets code 1. */
    public static int fromCode(int value) {
        return value < 0 ? 1 : value + 1;
    }
}

package unnamed;

public final class SizeMath {
    private SizeMath() {
    }

    /** base - leadingZeros(value) * mul; with 9 and 352, >>> 6 gives a 32-bit varint's length. */
    public static int varintSizeTerm(int value, int mul, int base) {
        return base - Integer.numberOfLeadingZeros(value) * mul;
    }
}

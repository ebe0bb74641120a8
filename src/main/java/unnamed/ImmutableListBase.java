package unnamed;

import java.util.AbstractList;

/**
 * An immutable list over a slice of a backing array (Guava's ImmutableList): the changing
 * methods of AbstractList throw, and toArray copies the slice.
 */
public abstract class ImmutableListBase extends AbstractList<Object> {
    public ImmutableListBase(byte unused) {
    }

    public abstract Object[] backingArray();

    public abstract int arrayOffset();

    public abstract int arrayLength();

    /** Copies the elements to the start of target and returns how many. */
    public abstract int copyIntoArray(Object[] target);

    @Override
    public Object[] toArray() {
        Object[] result = new Object[size()];
        copyIntoArray(result);
        return result;
    }
}

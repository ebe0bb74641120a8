/*
 * Random-access list of primitive longs backed by a long array, with appending and indexed reads
 * left to subclasses.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class LongList extends AbstractProtoList implements RandomAccess {
    public long[] longs;

    public abstract void appendLong(long element);

    public abstract long getLong(int index);
}

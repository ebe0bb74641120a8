package unnamed;

import java.util.AbstractList;

/** Base of protobuf's repeated-field lists. */
public abstract class AbstractProtoList<E> extends AbstractList<E> {
}

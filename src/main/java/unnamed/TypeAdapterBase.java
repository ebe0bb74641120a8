package unnamed;

/** A ValueAdapter that may defer serialization to another adapter. */
public abstract class TypeAdapterBase extends ValueAdapter {
}

package unnamed;

/** A binder whose task only requires it to be present. */
public final class ViewHolderBinder {
}

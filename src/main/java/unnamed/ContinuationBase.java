package unnamed;

/** Continuation of a suspend function (not a lambda). */
public abstract class ContinuationBase extends ContinuationImplBase {
    public ContinuationBase(Resumable completion) {
        super(completion);
    }
}

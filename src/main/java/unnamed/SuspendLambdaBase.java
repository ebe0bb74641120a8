package unnamed;

/** Continuation of a suspend lambda taking arity arguments (the continuation counted). */
public abstract class SuspendLambdaBase extends ContinuationBase {
    public final int arity;

    public SuspendLambdaBase(int arity, Resumable completion) {
        super(completion);
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }
}

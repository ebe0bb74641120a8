/*
 * One suspend lambda class serving three bodies chosen by the kind byte: kind 0 reports whether a
 * state value is not an ErrorState, kind 1 logs a failed remote-config fetch with its message, and
 * any other kind returns the payload it was built with. create makes a fresh instance of the same
 * kind holding the argument, and invoke runs that copy's invokeSuspend at once.
 */
package unnamed;

import android.util.Log;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RemoteConfigLambda extends SuspendLambdaBase implements Function2<Object, Object, Object> {
    public final byte kind;
    public Object value;

    public RemoteConfigLambda(ResultPayload payload, Resumable completion) {
        super(2, completion);
        // Kind 2 falls into the default branches, whose payload is fixed here at construction.
        this.kind = 2;
        this.value = payload;
    }

    @Override
    public final Resumable create(Resumable completion, Object value) {
        switch (kind) {
            case 0: {
                RemoteConfigLambda lambda = new RemoteConfigLambda(2, completion, (byte) 0);
                lambda.value = value;
                return lambda;
            }
            case 1: {
                RemoteConfigLambda lambda = new RemoteConfigLambda(2, completion, (byte) 1);
                lambda.value = value;
                return lambda;
            }
            default:
                // The default kind ignores the passed value and copies its own payload into the
                // new instance.
                return new RemoteConfigLambda((ResultPayload) this.value, completion);
        }
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0: {
                StateValue state = (StateValue) p1;
                return ((RemoteConfigLambda) create((Resumable) p2, state)).invokeSuspend(unit);
            }
            case 1: {
                String message = (String) p1;
                ((RemoteConfigLambda) create((Resumable) p2, message)).invokeSuspend(unit);
                // The logging body's result is discarded and Unit is returned directly.
                return unit;
            }
            default: {
                ResultPayload payload = (ResultPayload) p1;
                return ((RemoteConfigLambda) create((Resumable) p2, payload)).invokeSuspend(unit);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (kind) {
            case 0:
                // Each body first rethrows any failure carried by the resume result, and kind 0
                // then returns a boxed Boolean.
                ResultKt.throwOnFailure(result);
                return !((StateValue) value instanceof ErrorState);
            case 1: {
                ResultKt.throwOnFailure(result);
                Log.e("FirebaseSessions", "Error failed to fetch the remote configs: " + (String) value);
                return Unit.INSTANCE;
            }
            default:
                ResultKt.throwOnFailure(result);
                return (ResultPayload) value;
        }
    }

    public RemoteConfigLambda(int arity, Resumable completion, byte kind) {
        super(arity, completion);
        this.kind = kind;
    }
}

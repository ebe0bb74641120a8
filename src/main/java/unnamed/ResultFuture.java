package unnamed;

import com.google.common.util.concurrent.AbstractFuture;

/** A future completed from outside, once. */
public class ResultFuture extends AbstractFuture<Boolean> {
    public boolean complete(Boolean value) {
        return set(value);
    }
}

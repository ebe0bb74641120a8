package unnamed;

/** Holds a value, and the callback attached to report on it. */
public class ValueHolder {
    public Object value;
    public ResultCallback callback;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public synchronized void attach(ResultCallback callback) {
        this.callback = callback;
    }
}

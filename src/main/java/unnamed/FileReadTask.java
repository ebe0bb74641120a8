package unnamed;

/** Reads a result file and reports it: the holder it belongs to and the callback to tell. */
public class FileReadTask {
    public final ValueHolder holder;
    public final ResultCallback callback;

    public FileReadTask(ValueHolder holder, ResultCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }
}

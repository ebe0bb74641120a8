package unnamed;

/** A message with a code and a payload, for a {@link MessageDispatcher}. */
public class Message {
    public final int what;
    public final Object payload;

    public Message(int what, Object payload) {
        this.what = what;
        this.payload = payload;
    }
}

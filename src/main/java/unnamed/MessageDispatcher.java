package unnamed;

/** Hands a message on to whoever handles it. */
public interface MessageDispatcher {
    void dispatch(Message message);
}

// Stand-in for Firebase Components' Event (not served here): a published payload of a given type.
package unnamed;

public class Event {
    public final Class<?> type;
    public final Object payload;

    public Event(Class<?> type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}

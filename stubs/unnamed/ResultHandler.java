// Stand-in for Firebase Components (not served here): an event-bus handler that takes one published event.
package unnamed;

public interface ResultHandler {
    void handle(Event event);
}

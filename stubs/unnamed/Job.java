// Stand-in for datatransport's TransportContext (not served here): a backend with its upload priority.
package unnamed;

public final class Job {
    public final String backendName;
    public final Priority priority;

    public Job(String backendName, Priority priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    public Job withPriority(Priority priority) {
        return new Job(backendName, priority);
    }
}

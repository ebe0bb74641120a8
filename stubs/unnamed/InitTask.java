// Stand-in for datatransport's upload-on-start task (not served here): holds the job whose upload it schedules.
package unnamed;

public class InitTask {
    public final ValueHolder jobHolder;

    public InitTask(ValueHolder jobHolder) {
        this.jobHolder = jobHolder;
    }
}

// Stand-in for Firebase's limited-concurrency executor (not served here): gives back the slot a finished task held.
package unnamed;

public interface ResourceReleaser {
    void release();
}

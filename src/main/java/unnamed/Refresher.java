package unnamed;

/** Something that refreshes itself on request. */
public interface Refresher {
    void refresh();
}

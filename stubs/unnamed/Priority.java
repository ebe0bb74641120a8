// Stand-in for datatransport's Priority (not served here): how urgently events of a context are uploaded.
package unnamed;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}

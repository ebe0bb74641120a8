// Stand-in for a Google-internal config client (not served here): kinds of config storage.
package unnamed;

public enum StorageType {
    FILE
}

// Stand-in for a Google-internal config client (not served here): the status of a config load.
package unnamed;

/** code 0 is a config found; isDefault marks a default config (none stored). */
public final class ConfigStatus {
    public static final ConfigStatus FOUND = new ConfigStatus(0, false);
    public static final ConfigStatus DEFAULT = new ConfigStatus(0, true);

    public final int code;
    public final boolean isDefault;

    public ConfigStatus(int code, boolean isDefault) {
        this.code = code;
        this.isDefault = isDefault;
    }
}

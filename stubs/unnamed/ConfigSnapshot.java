// Stand-in for a Google-internal config client (not served here): a loaded config: status, text and bytes.
package unnamed;

public final class ConfigSnapshot {
    public final Object status;
    public final Object text;
    public final Object payload;

    public ConfigSnapshot(ConfigMessage message, ConfigStatus status) {
        this.status = status;
        this.text = message.text;
        this.payload = message.payload;
    }
}

// Stand-in for a Google-internal config client (not served here): how a config is named, kept and serialized.
package unnamed;

/** name is resolved from the context by nameFactory when not given. */
public final class ConfigOptions {
    public String name;
    public final ConfigFunctions nameFactory;
    public final boolean persistent;
    public final ConfigSerializer serializer;

    public ConfigOptions(ConfigFunctions nameFactory, boolean persistent, ConfigSerializer serializer) {
        this.nameFactory = nameFactory;
        this.persistent = persistent;
        this.serializer = serializer;
    }
}

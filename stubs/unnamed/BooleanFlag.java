// Stand-in for a Google-internal boolean flag (not served here): its registry's value, else its default.
package unnamed;

public final class BooleanFlag {
    public final FlagRegistry registry;
    public final String name;
    public final boolean defaultValue;

    public BooleanFlag(FlagRegistry registry, String name, boolean defaultValue) {
        this.registry = registry;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public boolean get() {
        Boolean value = registry.values.get(name);
        return value != null ? value : defaultValue;
    }
}

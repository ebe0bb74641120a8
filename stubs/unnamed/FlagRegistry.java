// Stand-in for a Google-internal flag client (not served here): flags with defaults, overridden by values the registry is given.
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** Flags by name; a value set here overrides a flag's default. */
public final class FlagRegistry {
    public static final FlagRegistry FLAGS = new FlagRegistry();

    public final ConcurrentHashMap<String, Boolean> values = new ConcurrentHashMap<>();

    public BooleanFlag createFlag(String name, boolean defaultValue) {
        return new BooleanFlag(this, name, defaultValue);
    }
}

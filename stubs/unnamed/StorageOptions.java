// Stand-in for a Google-internal config client (not served here): where configs may be stored.
package unnamed;

import java.util.Collection;

public interface StorageOptions {
    boolean isEnabled();

    Collection getStorageTypes();

    boolean isSuppressed();
}

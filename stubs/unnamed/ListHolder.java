// Stand-in for Firebase Components' LazySet (not served here): suppliers queue until the set is first built.
package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ListHolder {
    // Null until the set is first asked for; then every supplier is evaluated into it.
    public Set<Object> values;
    public final Set<ValueSupplier> pendingSuppliers = ConcurrentHashMap.newKeySet();
}

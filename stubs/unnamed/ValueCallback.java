// Stand-in for Firebase Components' Deferred.DeferredHandler (not served here): told once a supplier is provided.
package unnamed;

public interface ValueCallback {
    void onProvided(ValueSupplier supplier);
}

// Stand-in for Firebase Components' Provider (not served here): supplies a value on request.
package unnamed;

public interface ValueSupplier {
    Object get();
}

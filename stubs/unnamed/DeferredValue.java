// Stand-in for Firebase Components' OptionalProvider (not served here): a supplier that may be provided once, later.
package unnamed;

public class DeferredValue {
    public static final Object UNSET = new Object();
    public Object delegate = UNSET;
    // Told when the supplier is provided; does nothing until someone waits for it.
    public ValueCallback callback = supplier -> { };
}

// Stand-in for a Google-internal config client (not served here): a lock object, told apart by kind.
package unnamed;

public final class LockObject {
    public final byte kind;

    public LockObject(byte kind) {
        this.kind = kind;
    }
}

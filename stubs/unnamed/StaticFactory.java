// Stand-in for a Google-internal config client (not served here): a factory object of the config client, told apart by kind.
package unnamed;

public final class StaticFactory {
    public final byte kind;

    public StaticFactory(byte kind) {
        this.kind = kind;
    }
}

package unnamed;

/** A named value with a numeric code, written to JSON as "NAME (code)". */
public class CodedValue {
    private final String name;
    public final int code;

    public CodedValue(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public final String name() {
        return name;
    }
}

package unnamed;

/** Holds the coded output that messages write their fields to. */
public final class CodedOutputWriter {
    public final Object output;

    public CodedOutputWriter(CodedOutput output) {
        this.output = output;
    }
}

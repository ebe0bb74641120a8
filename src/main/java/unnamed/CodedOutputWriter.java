package unnamed;

import com.google.protobuf.CodedOutputStream;

/** Holds the coded output that messages write their fields to. */
public final class CodedOutputWriter {
    public final Object output;

    public CodedOutputWriter(CodedOutputStream output) {
        this.output = output;
    }
}

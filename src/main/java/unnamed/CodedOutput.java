package unnamed;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** Protobuf wire-format writer over a CodedOutputStream. */
public class CodedOutput {
    public final CodedOutputStream stream;

    public CodedOutput(CodedOutputStream stream) {
        this.stream = stream;
    }

    public void writeUInt64(int fieldNumber, long value) throws IOException {
        stream.writeUInt64(fieldNumber, value);
    }

    public void writeFixed64(int fieldNumber, long value) throws IOException {
        stream.writeFixed64(fieldNumber, value);
    }

    public void writeFixed32(int fieldNumber, int value) throws IOException {
        stream.writeFixed32(fieldNumber, value);
    }

    public void writeBytes(int fieldNumber, ImmutableBytes value) throws IOException {
        stream.writeBytes(fieldNumber, value.bytes);
    }

    public void writeTag(int fieldNumber, int wireType) throws IOException {
        stream.writeTag(fieldNumber, wireType);
    }
}

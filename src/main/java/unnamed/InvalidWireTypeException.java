package unnamed;

import com.google.protobuf.InvalidProtocolBufferException;

/** A field with a wire type that cannot be stored or written. */
public class InvalidWireTypeException extends InvalidProtocolBufferException.InvalidWireTypeException {
    public InvalidWireTypeException() {
        super("Protocol message tag had invalid wire type.");
    }
}

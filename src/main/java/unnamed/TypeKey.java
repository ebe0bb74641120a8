package unnamed;

import java.lang.reflect.Type;

/** The type an adapter is for (Gson's TypeToken). */
public final class TypeKey {
    public final Type type;

    public TypeKey(Type type) {
        this.type = type;
    }
}

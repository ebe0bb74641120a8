package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/** Looks adapters up in a Gson instance. */
public final class AdapterFactory {
    public final Gson gson;

    public AdapterFactory(Gson gson) {
        this.gson = gson;
    }

    /** The adapter Gson would use for type after the factory skipPast. */
    public ValueAdapter createAdapter(TypeAdapterFactory skipPast, TypeKey type) {
        return ValueAdapter.of(gson.getDelegateAdapter(skipPast, TypeToken.get(type.type)));
    }
}

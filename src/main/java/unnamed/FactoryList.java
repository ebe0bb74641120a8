package unnamed;

import com.google.gson.TypeAdapterFactory;

/** An adapter factory (Gson's TypeAdapterFactory), named to skip past when looking up a delegate. */
public interface FactoryList extends TypeAdapterFactory {
}

package unnamed;

import com.google.gson.internal.UnsafeAllocator;

/** Creates instances without calling a constructor (Gson's UnsafeAllocator). */
public abstract class Instantiator extends UnsafeAllocator {
}

/*
 * Creates objects by calling a static factory method reflectively with the requested class and a
 * stored constructor id. This happens only after ReflectUtil.checkInstantiable returns null. A
 * non-null message from that check goes to ErrorReporter.fail, and null is returned if that call
 * returns.
 */
package unnamed;

import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Creates instances through a static factory method taking the class and a constructor id.
 */
public final class UnsafeInstantiator extends UnsafeAllocator {
  public final Method factory;
  public final int constructorId;

  public UnsafeInstantiator(final int constructorId, final Method factory) {
    this.factory = factory;
    this.constructorId = constructorId;
  }

  @Override
  public final Object newInstance(final Class clazz)
      throws IllegalAccessException, InvocationTargetException {
    final String fallbackMessage = ReflectUtil.checkInstantiable(clazz);
    if (fallbackMessage == null) {
      // The null receiver means the factory must be static. Exceptions it throws surface as
      // InvocationTargetException.
      return this.factory.invoke(null, clazz, this.constructorId);
    }

    ErrorReporter.fail("UnsafeAllocator is used for non-instantiable type: " + fallbackMessage);
    return null;
  }
}

/*
 * Presents an Object array as an immutable list whose elements are the first length slots. The
 * array is kept as given, the offset is always 0, and EMPTY uses a zero-length array.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.Objects;

public final class ImmutableObjectList extends ImmutableListBase {
   public static final ImmutableObjectList EMPTY = new ImmutableObjectList(0, new Object[0]);
   public final transient Object[] elements;
   public final transient int length;

   /**
    * elements must hold at least length entries; any slots past length are ignored.
    */
   public ImmutableObjectList(int length, Object[] elements) {
      super((byte) 0);
      this.elements = elements;
      this.length = length;
   }

   @Override
   public final Object[] backingArray() {
      return this.elements;
   }

   @Override
   public final int arrayOffset() {
      return 0;
   }

   @Override
   public final int arrayLength() {
      return this.length;
   }

   @Override
   public final Object get(int index) {
      // The index is checked against length, not against the array size. With length 3 and an
      // array of 5, get(3) throws IndexOutOfBoundsException.
      Preconditions.checkElementIndex(index, this.length);
      Object element = this.elements[index];
      // A null slot throws NullPointerException instead of being returned.
      Objects.requireNonNull(element);
      return element;
   }

   @Override
   public final int copyIntoArray(Object[] target) {
      int count = this.length;
      // Copies only the first length elements to the start of target, so target needs at least
      // that much room.
      System.arraycopy(this.elements, 0, target, 0, count);
      return count;
   }

   @Override
   public final int size() {
      return this.length;
   }
}

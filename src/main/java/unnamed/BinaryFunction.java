package unnamed;

import kotlin.jvm.functions.Function2;

/** A two-argument function (for a suspend lambda: receiver and continuation). */
public interface BinaryFunction extends Function2<Object, Object, Object> {
}

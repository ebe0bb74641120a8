package unnamed;

import java.lang.reflect.Modifier;

/** Reflection helpers under one name. */
public class ReflectUtil {
    // Used by FrameScheduler: the Choreographer that frames are posted to.
    public Object choreographer;

    /**
     * Why the class cannot be instantiated (an interface or an abstract class), or null when it
     * can (Gson's checkInstantiable).
     */
    public static String checkInstantiable(Class<?> c) {
        int modifiers = c.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type."
                    + " Interface name: " + c.getName();
        }
        if (Modifier.isAbstract(modifiers)) {
            return "Abstract classes can't be instantiated! Register an InstanceCreator or a TypeAdapter for this"
                    + " type. Class name: " + c.getName();
        }
        return null;
    }
}

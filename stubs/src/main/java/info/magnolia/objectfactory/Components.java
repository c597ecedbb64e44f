// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.objectfactory;

import java.util.HashMap;
import java.util.Map;

public class Components {

    private static final Map<Class<?>, Object> components = new HashMap<>();

    public static synchronized <T> void setComponent(Class<T> type, T instance) {
        components.put(type, instance);
    }

    /**
     * The instance set for the type, else one made with its no-argument constructor and kept.
     */
    public static synchronized <T> T getComponent(Class<T> type) {
        Object instance = components.get(type);
        if (instance == null) {
            try {
                instance = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
            components.put(type, instance);
        }
        return type.cast(instance);
    }
}

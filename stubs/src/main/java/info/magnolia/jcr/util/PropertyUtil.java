// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.jcr.util;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

public class PropertyUtil {

    /**
     * A Boolean is stored as a boolean, any other value as its string.
     */
    public static void setProperty(Node node, String name, Object value) throws RepositoryException {
        if (value instanceof Boolean) {
            node.setProperty(name, (Boolean) value);
        } else {
            node.setProperty(name, String.valueOf(value));
        }
    }

    /**
     * The property's string value, or null when the node has no such property.
     */
    public static String getString(Node node, String name) throws RepositoryException {
        return node.hasProperty(name) ? node.getProperty(name).getString() : null;
    }
}

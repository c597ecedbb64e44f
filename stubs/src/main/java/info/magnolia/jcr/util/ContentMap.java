// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.jcr.util;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.jcr.Node;
import javax.jcr.Property;
import javax.jcr.PropertyIterator;
import javax.jcr.RepositoryException;

/**
 * A read-only map of a node's single-valued properties, name to string value.
 */
public class ContentMap extends AbstractMap<String, Object> {

    private final Node node;

    public ContentMap(Node node) {
        this.node = node;
    }

    public Node getJCRNode() {
        return node;
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        Map<String, Object> values = new LinkedHashMap<>();
        try {
            for (PropertyIterator it = node.getProperties(); it.hasNext();) {
                Property property = it.nextProperty();
                if (!property.isMultiple()) {
                    values.put(property.getName(), property.getString());
                }
            }
        } catch (RepositoryException e) {
            throw new IllegalStateException(e);
        }
        return values.entrySet();
    }
}

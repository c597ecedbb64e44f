// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.rendering.template;

import javax.jcr.Node;

public interface TemplateAvailability {
    boolean isAvailable(Node node, TemplateDefinition templateDefinition);
}

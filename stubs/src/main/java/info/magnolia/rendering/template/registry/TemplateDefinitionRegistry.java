// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.rendering.template.registry;

import info.magnolia.config.registry.DefinitionProvider;
import info.magnolia.rendering.template.TemplateDefinition;

import java.util.HashMap;
import java.util.Map;

public class TemplateDefinitionRegistry {

    private final Map<String, TemplateDefinition> definitions = new HashMap<>();

    public void register(String id, TemplateDefinition definition) {
        definitions.put(id, definition);
    }

    /**
     * The provider of the definition registered under the id, or null when there is none.
     */
    public DefinitionProvider<TemplateDefinition> getProvider(String id) {
        TemplateDefinition definition = definitions.get(id);
        return definition == null ? null : () -> definition;
    }
}

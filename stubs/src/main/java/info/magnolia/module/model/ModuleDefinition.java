// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.module.model;

public class ModuleDefinition {

    private final String name;

    public ModuleDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

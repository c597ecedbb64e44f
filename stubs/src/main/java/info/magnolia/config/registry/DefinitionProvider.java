// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.config.registry;

public interface DefinitionProvider<T> {
    T get();
}

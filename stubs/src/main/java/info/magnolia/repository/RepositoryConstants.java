// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.repository;

public interface RepositoryConstants {
    String CONFIG = "config";
}

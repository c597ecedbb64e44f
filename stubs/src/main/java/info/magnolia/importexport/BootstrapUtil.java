// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.importexport;

import org.apache.commons.lang3.StringUtils;

/**
 * A bootstrap file is named workspace.path.to.node.xml, e.g. config.modules.demo.xml.
 */
public class BootstrapUtil {

    public static String getWorkspaceNameFromResource(String resource) {
        return StringUtils.substringBefore(fileName(resource), ".");
    }

    public static String getFullpathFromResource(String resource) {
        return "/" + StringUtils.substringAfter(fileName(resource), ".").replace('.', '/');
    }

    private static String fileName(String resource) {
        return StringUtils.removeEnd(StringUtils.substringAfterLast("/" + resource, "/"), ".xml");
    }
}

// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.jcr.util;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

public class NodeTypes {

    public static class Renderable {

        /**
         * The id of the template the node is rendered with, or null.
         */
        public static String getTemplate(Node node) throws RepositoryException {
            return PropertyUtil.getString(node, "mgnl:template");
        }
    }
}

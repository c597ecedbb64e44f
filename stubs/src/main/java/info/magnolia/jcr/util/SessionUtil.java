// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.jcr.util;

import info.magnolia.context.MgnlContext;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

public class SessionUtil {

    /**
     * The node at the path, or null when there is none.
     */
    public static Node getNode(Session session, String path) throws RepositoryException {
        return session.nodeExists(path) ? session.getNode(path) : null;
    }

    /**
     * The node with the identifier in the workspace, or null when none has it or it is not valid.
     */
    public static Node getNodeByIdentifier(String workspace, String id) {
        try {
            return MgnlContext.getJCRSession(workspace).getNodeByIdentifier(id);
        } catch (RepositoryException e) {
            return null;
        }
    }
}

// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.context;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.SimpleCredentials;

import org.apache.jackrabbit.commons.cnd.CndImporter;
import org.apache.jackrabbit.oak.jcr.Jcr;

public class MgnlContext {

    private static final String NODE_TYPES = "<mgnl='http://www.magnolia.info/jcr/mgnl'> [mgnl:category] > nt:unstructured";

    private static final Map<String, Session> sessions = new HashMap<>();

    /**
     * One in-memory Oak repository per workspace name, logged in as admin on first use.
     */
    public static synchronized Session getJCRSession(String workspace) throws RepositoryException {
        Session session = sessions.get(workspace);
        if (session == null) {
            session = new Jcr().with(workspace).createRepository().login(new SimpleCredentials("admin", "admin".toCharArray()));
            try {
                CndImporter.registerNodeTypes(new StringReader(NODE_TYPES), session);
            } catch (Exception e) {
                throw new RepositoryException(e);
            }
            sessions.put(workspace, session);
        }
        return session;
    }

    /**
     * Drops every session, so the next use of a workspace starts empty.
     */
    public static synchronized void reset() {
        sessions.values().forEach(Session::logout);
        sessions.clear();
    }
}

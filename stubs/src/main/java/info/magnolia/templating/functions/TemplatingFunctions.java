// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.templating.functions;

import info.magnolia.context.MgnlContext;
import info.magnolia.jcr.util.ContentMap;
import info.magnolia.jcr.util.PropertyUtil;
import info.magnolia.jcr.util.SessionUtil;
import info.magnolia.repository.RepositoryConstants;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

import org.apache.commons.lang3.StringUtils;

public class TemplatingFunctions {

    /**
     * The page's path and the extension from config:/server/defaultExtension, when one is set.
     */
    public String link(Node page) throws RepositoryException {
        Node server = SessionUtil.getNode(MgnlContext.getJCRSession(RepositoryConstants.CONFIG), "/server");
        String extension = server == null ? null : PropertyUtil.getString(server, "defaultExtension");
        return page.getPath() + (StringUtils.isEmpty(extension) ? "" : "." + extension);
    }

    public ContentMap asContentMap(Node node) {
        return node == null ? null : new ContentMap(node);
    }
}

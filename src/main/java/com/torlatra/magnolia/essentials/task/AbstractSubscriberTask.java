/*
 * Base for tasks that toggle publishing receivers. It lists the child nodes of the receivers node
 * in the config workspace and can set enabled to false on all of them. Failures are reported
 * through the install context's error method instead of being thrown, so a subclass's execute
 * keeps running after a repository error.
 */
package com.torlatra.magnolia.essentials.task;

import info.magnolia.jcr.util.PropertyUtil;
import info.magnolia.jcr.util.SessionUtil;
import info.magnolia.module.InstallContext;
import info.magnolia.module.delta.AbstractTask;
import info.magnolia.repository.RepositoryConstants;

import java.util.List;

import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

import org.apache.commons.collections4.IteratorUtils;

public abstract class AbstractSubscriberTask extends AbstractTask {

	public AbstractSubscriberTask(String name, String description) {
        super(name, description);
    }
	
    /**
     * Returns the children of the publishing-core receivers node in the config workspace. When that
     * node is missing or on a repository error it reports the failure and returns null, so callers
     * must check for null.
     */
    public List<Node> getSubscribers(InstallContext installContext) {
    	try {
	    	Session session = installContext.getJCRSession(RepositoryConstants.CONFIG);
	    	Node node = SessionUtil.getNode(session, "/modules/publishing-core/config/receivers");
	    	if ( node == null ) {
	    		// Turning a missing node into PathNotFoundException sends it through the same
	    		// catch as other repository errors, so it is reported and null is returned.
	    		throw new PathNotFoundException("/modules/publishing-core/config/receivers");
	    	}
	    	return IteratorUtils.toList(node.getNodes());
    	} catch ( RepositoryException exc ) {
            String msg = "Unable to gather subscribers";
            installContext.error(msg, exc);
            return null;
    	}    	
    }	

    /**
     * Sets enabled to false on every receiver and does nothing when getSubscribers returned null.
     * An exception on one node ends the loop, so later nodes keep their previous value.
     */
    public void disableAllSubscribers(InstallContext installContext) {

    	List<Node> subscribers = getSubscribers(installContext);
    	if ( subscribers != null ) {
	    	try {
	            for (Node node : subscribers) {
	            	PropertyUtil.setProperty(node, "enabled", false);
	            }
	    	} catch ( RepositoryException exc ) {
                String msg = "Unable to deactivate public subscriber";
	            installContext.error(msg, exc);
	    	}    	                
        }

    }

}

package com.torlatra.magnolia.essentials.model;

import com.torlatra.magnolia.essentials.functions.EssentialFunctions;

import info.magnolia.jcr.util.SessionUtil;
import info.magnolia.objectfactory.Components;
import info.magnolia.templating.functions.TemplatingFunctions;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

import org.apache.commons.lang3.StringUtils;

/**
 * Class to provide easy link management for navigation within a page
 *
 */
public class Link {

    private String url = null;
    private boolean external = false;
    
    /**
     * Construct a link object from a given node and property
     * @param node
     * @param property
     * @throws RepositoryException
     */
    public Link(Node node, String property) throws RepositoryException {
        // With no node, an empty property name or an absent property, the URL stays null and the
        // link is not external.
        if (node != null && StringUtils.isNotEmpty(property) && node.hasProperty(property)) {

            // The property value is compared exactly, so only the string "external" marks the link
            // as external. Any other value is treated as internal.
            external = node.getProperty(property).getString().equals("external");

            // If the link is external but has no "<property>external" value, it falls through to
            // the internal lookup below.
            if (external && node.hasProperty(property + "external")) {
                // this is an external link, so clean it up and move on since we don't need any jcr queries
                url = node.getProperty(property + "external").getString();
                url = EssentialFunctions.cleanUrl(url);
            } else if (node.hasProperty(property + "internal")) {
                // this is an internal link, so retrieve the page id and see if we can piggy back 
                // off of whatever templatingFunctions "cmsfn.link()" returns
                Node page = SessionUtil.getNodeByIdentifier("website", node.getProperty(property + "internal").getString());
                // An identifier that finds no page in the "website" workspace leaves the URL null.
                if (page != null) {
                    TemplatingFunctions templatingFunctions = Components.getComponent(TemplatingFunctions.class);
                    url = templatingFunctions.link(page);
                }
            }
        }
    }

    public String getUrl() {
        return url;
    }
    
    public boolean isExternal() {
        return external;
    }
    
    /**
     * Returns the same value as isExternal().
     */
    public boolean getExternal(){
        return external;
    }

}

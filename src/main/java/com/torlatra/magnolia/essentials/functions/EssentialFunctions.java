/*
 * Helpers for templates that build Link objects from a node or ContentMap property, look up a
 * category node by name through a JCR-SQL2 query, read Magnolia configuration properties, and
 * rewrite URLs to protocol-relative form. The ContentMap overloads unwrap to the underlying JCR
 * node, and the overloads without a property name use "link". Templating functions and
 * configuration properties are fetched from the component registry on each call instead of being
 * held in fields.
 */
package com.torlatra.magnolia.essentials.functions;

import com.torlatra.magnolia.essentials.model.Link;
import com.torlatra.magnolia.essentials.util.JcrQueryUtil;

import info.magnolia.init.MagnoliaConfigurationProperties;
import info.magnolia.jcr.util.ContentMap;
import info.magnolia.objectfactory.Components;
import info.magnolia.templating.functions.TemplatingFunctions;

import java.util.Collections;
import java.util.Map;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

import org.apache.commons.lang3.StringUtils;

/**
 * Useful functions for Magnolia Templates
 *
 */
public class EssentialFunctions {

    private final static String CATEGORY_NODETYPE = "mgnl:category";
    private final static String CATEGORY_WORKSPACE = "category";
    private final static String DEFAULT_LINK_PROPERTY = "link";

    public static Link link(Node node) throws RepositoryException {
        return link(node, DEFAULT_LINK_PROPERTY);
    }

    public static Link link(ContentMap contentMap) throws RepositoryException {
        return link(contentMap, DEFAULT_LINK_PROPERTY);
    }

    public static Link link(Node node, String property) throws RepositoryException {
        return new Link(node, property);
    }

    public static Link link(ContentMap contentMap, String property) throws RepositoryException {
        return link(contentMap.getJCRNode(), property);
    }

    public Node getCategoryNode(String categoryName) throws RepositoryException {
        // The category name is referenced as the bind variable $name and supplied through
        // bindValues instead of being spliced into the query text.
        String queryString = "SELECT * FROM [" + CATEGORY_NODETYPE + "] WHERE name() = $name";
        Map<String, String> bindValues = Collections.singletonMap("name", categoryName);
        return JcrQueryUtil.getNode(queryString, CATEGORY_WORKSPACE, bindValues);
    }

    public ContentMap getCategory(String categoryName) throws RepositoryException {
        return getTemplatingFunctions().asContentMap(getCategoryNode(categoryName));
    }

    public static boolean getBooleanConfigProperty(String key) {
        return getConfigProperties().getBooleanProperty(key);
    }

    public static String getConfigProperty(String key) {
        return getConfigProperties().getProperty(key);
    }

    public static String cleanUrl(String url) {
        if (StringUtils.isNotEmpty(url)) {
            url = url.replace("http://", "//");
            url = url.replace("https://", "//");
            if (!url.startsWith("//")) {
                url = "//" + url;
            }
        }
        return url;
    }


    private TemplatingFunctions getTemplatingFunctions() {
        return Components.getComponent(TemplatingFunctions.class);
    }

    private static MagnoliaConfigurationProperties getConfigProperties() {
        return Components.getComponent(MagnoliaConfigurationProperties.class);
    }

}

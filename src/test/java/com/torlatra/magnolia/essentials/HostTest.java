package com.torlatra.magnolia.essentials;

import info.magnolia.cms.beans.config.ServerConfiguration;
import info.magnolia.context.MgnlContext;
import info.magnolia.init.MagnoliaConfigurationProperties;
import info.magnolia.objectfactory.Components;

import java.util.Properties;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

import org.apache.jackrabbit.commons.JcrUtils;
import org.junit.jupiter.api.BeforeEach;

/**
 * Sets up the host as each test needs it: empty repositories, configuration properties, an instance role.
 */
public abstract class HostTest {

    protected ServerConfiguration serverConfiguration;

    @BeforeEach
    void resetHost() {
        MgnlContext.reset();
        configure();
        serverConfiguration = new ServerConfiguration();
        Components.setComponent(ServerConfiguration.class, serverConfiguration);
    }

    /**
     * Sets the configuration properties from key, value pairs.
     */
    protected static void configure(String... keysAndValues) {
        Properties properties = new Properties();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        Components.setComponent(MagnoliaConfigurationProperties.class, new MagnoliaConfigurationProperties(properties));
    }

    /**
     * Creates the node at the path, with the string properties given as name, value pairs, and saves it.
     */
    protected static Node node(String workspace, String path, String... namesAndValues) throws RepositoryException {
        Node node = JcrUtils.getOrCreateByPath(path, "nt:unstructured", MgnlContext.getJCRSession(workspace));
        for (int i = 0; i < namesAndValues.length; i += 2) {
            node.setProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        node.getSession().save();
        return node;
    }
}

/*
 * Runs the module's startup tasks through ModuleManager, which finds the descriptors on the test
 * classpath. Before each test, the config workspace holds /server, a live and a stage receiver
 * (both enabled) and a stale /modules/test/site node. Each test sets the properties and role,
 * starts the module one or more times, and then reads the config workspace.
 */
package com.torlatra.magnolia.essentials.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlatra.magnolia.essentials.HostTest;

import info.magnolia.context.MgnlContext;
import info.magnolia.module.ModuleManager;
import info.magnolia.templating.functions.TemplatingFunctions;

import javax.jcr.Session;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Starts the module as the host does, through its descriptor and version handler.
 */
class ModuleStartupTest extends HostTest {

    private static final String RECEIVERS = "/modules/publishing-core/config/receivers";

    /**
     * This is the same cached session the startup tasks write through, so reads here see what they
     * saved.
     */
    private Session config;

    @BeforeEach
    void content() throws Exception {
        node("config", "/server");
        // node() saves only strings, so the boolean enabled flag is set afterwards and saved by
        // config.save() below.
        node("config", RECEIVERS + "/live", "environment", "production").setProperty("enabled", true);
        node("config", RECEIVERS + "/stage", "environment", "staging").setProperty("enabled", true);
        // The bootstrap tests expect this whole node to be replaced, dropping "stale", rather than
        // merged.
        node("config", "/modules/test/site", "value", "old", "stale", "x");
        config = MgnlContext.getJCRSession("config");
        config.save();
    }

    private boolean enabled(String receiver) throws Exception {
        return config.getProperty(RECEIVERS + "/" + receiver + "/enabled").getBoolean();
    }

    @Test
    void developModeDisablesEveryReceiverOverConfigurableSubscribers() throws Exception {
        // Develop mode disables both receivers, even the one whose environment matches.
        configure("magnolia.develop", "true", "subscribers.configurable.enabled", "true", "subscribers.environment", "staging");
        new ModuleManager().startup();
        assertFalse(enabled("live"));
        assertFalse(enabled("stage"));
    }

    @Test
    void configurableSubscribersEnableOnlyTheMatchingEnvironment() throws Exception {
        configure("subscribers.configurable.enabled", "true", "subscribers.environment", "staging");
        new ModuleManager().startup();
        assertFalse(enabled("live"));
        assertTrue(enabled("stage"));

        // Without an environment, no receiver matches, so stage is disabled too.
        configure("subscribers.configurable.enabled", "true");
        new ModuleManager().startup();
        assertFalse(enabled("stage"));

        // Startup still completes with no receivers node, and it resets the edited extension back
        // to html.
        config.getNode(RECEIVERS).remove();
        config.getNode("/server").setProperty("defaultExtension", "htm");
        config.save();
        new ModuleManager().startup();
        assertEquals("html", config.getProperty("/server/defaultExtension").getString());
    }

    @Test
    void bootstrapReplacesDeletedNodesAndImportsTheAuthorFolderOnAnAuthor() throws Exception {
        configure("bootstrap.config.on.startup", "true");
        // Setting admin makes this an author instance; only the author folder must be imported.
        serverConfiguration.setAdmin(true);
        new ModuleManager().startup();
        assertEquals("new", config.getProperty("/modules/test/site/value").getString());
        assertFalse(config.propertyExists("/modules/test/site/stale"));
        assertTrue(config.nodeExists("/modules/test/author"));
        assertFalse(config.nodeExists("/modules/test/public"));
        // Bootstrapping must write nothing at /stray in the website workspace.
        assertFalse(MgnlContext.getJCRSession("website").nodeExists("/stray"));
    }

    @Test
    void bootstrapImportsThePublicFolderOnAPublicInstance() throws Exception {
        configure("bootstrap.config.on.startup", "true");
        // HostTest's fresh ServerConfiguration leaves admin false, so this is a public instance.
        new ModuleManager().startup();
        assertEquals("new", config.getProperty("/modules/test/site/value").getString());
        assertTrue(config.nodeExists("/modules/test/public"));
        assertFalse(config.nodeExists("/modules/test/author"));
    }

    @Test
    void defaultExtensionIsWrittenOnEveryStartAndFollowedByPageLinks() throws Exception {
        // These functions are created before startup yet follow the extension each later start
        // writes, so it is read when link() is called.
        TemplatingFunctions templatingFunctions = new TemplatingFunctions();
        new ModuleManager().startup();
        assertEquals("html", config.getProperty("/server/defaultExtension").getString());
        assertEquals("/page.html", templatingFunctions.link(node("website", "/page")));

        configure("default.extension", "htm");
        new ModuleManager().startup();
        // node() returns the existing /page here; only the restarted extension changes the link.
        assertEquals("/page.htm", templatingFunctions.link(node("website", "/page")));
    }
}

/*
 * Checks link building, category lookup, configuration reads and URL cleaning against workspaces
 * that HostTest empties before each test.
 */
package com.torlatra.magnolia.essentials.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlatra.magnolia.essentials.HostTest;
import com.torlatra.magnolia.essentials.model.Link;

import info.magnolia.jcr.util.ContentMap;

import javax.jcr.Node;

import org.junit.jupiter.api.Test;

class EssentialFunctionsTest extends HostTest {

    @Test
    void linkCleansExternalUrlsAndResolvesInternalPageIds() throws Exception {
        // The internal link's ".html" suffix comes from this default extension.
        node("config", "/server", "defaultExtension", "html");
        Node target = node("website", "/home/target");
        // The mixin is added and saved before the identifier is read, so linkinternal stores an
        // identifier that resolves back to this page.
        target.addMixin("mix:referenceable");
        target.getSession().save();
        String id = target.getIdentifier();

        // The link property selects linkexternal, and cleaning drops the "http:" scheme, leaving
        // "//example.org/x".
        Link external = EssentialFunctions.link(node("website", "/home/a", "link", "external", "linkexternal", "http://example.org/x"));
        assertEquals("//example.org/x", external.getUrl());
        assertTrue(external.isExternal());

        Node internal = node("website", "/home/b", "link", "internal", "linkinternal", id);
        assertEquals("/home/target.html", EssentialFunctions.link(internal).getUrl());
        // A ContentMap wrapping the same node resolves to the same URL as the node itself.
        assertEquals("/home/target.html", EssentialFunctions.link(new ContentMap(internal)).getUrl());

        // The "teaser" prefix makes the reads use teaser, teaserexternal and teaserinternal. The
        // mode says external, but only teaserinternal is set, so the URL comes from the internal
        // page while isExternal still follows the mode.
        Link fallThrough = EssentialFunctions.link(new ContentMap(node("website", "/home/c", "teaser", "external", "teaserinternal", id)), "teaser");
        assertEquals("/home/target.html", fallThrough.getUrl());
        assertTrue(fallThrough.isExternal());
    }

    @Test
    void linkUrlIsNullWithoutPropertyOrWithAnUnknownPageId() throws Exception {
        // With no link property the URL is null and isExternal is false.
        Link missing = EssentialFunctions.link(node("website", "/a"));
        assertNull(missing.getUrl());
        assertFalse(missing.isExternal());
        // An identifier no node has gives a null URL rather than an exception.
        assertNull(EssentialFunctions.link(node("website", "/b", "link", "internal", "linkinternal", "0b1f4c2e-5d6a-4e7b-8c9d-0a1b2c3d4e5f")).getUrl());
    }

    @Test
    void categoriesAreFoundByNameInTheCategoryWorkspace() throws Exception {
        Node hiking = node("category", "/travel/hiking", "displayName", "Hiking");
        hiking.setPrimaryType("mgnl:category");
        hiking.getSession().save();
        node("website", "/sailing").setPrimaryType("mgnl:category");

        EssentialFunctions functions = new EssentialFunctions();
        assertEquals("Hiking", functions.getCategory("hiking").get("displayName"));
        // The category is found by name alone, even two levels deep.
        assertEquals("/travel/hiking", functions.getCategoryNode("hiking").getPath());
        assertNull(functions.getCategory("sailing"));
    }

    @Test
    void configPropertiesAndCleanUrl() {
        configure("site.name", "Travel", "site.beta", "true");
        assertEquals("Travel", EssentialFunctions.getConfigProperty("site.name"));
        assertTrue(EssentialFunctions.getBooleanConfigProperty("site.beta"));
        // A value other than "true" reads as false.
        assertFalse(EssentialFunctions.getBooleanConfigProperty("site.name"));
        assertEquals("//example.org/a", EssentialFunctions.cleanUrl("http://example.org/a"));
        assertEquals("//example.org/a", EssentialFunctions.cleanUrl("https://example.org/a"));
        // A bare host gets the "//" prefix, and an empty string stays empty.
        assertEquals("//example.org", EssentialFunctions.cleanUrl("example.org"));
        assertEquals("", EssentialFunctions.cleanUrl(""));
    }
}

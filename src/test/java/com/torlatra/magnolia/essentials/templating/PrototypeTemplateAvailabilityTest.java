/*
 * Checks where templates may be created. A registry holding site:home and site:section is injected
 * through Guice, and availability is asserted for each case: the workspace, the page depth, the
 * flag, and the type of the template on the parent page.
 */
package com.torlatra.magnolia.essentials.templating;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.torlatra.magnolia.essentials.HostTest;

import info.magnolia.rendering.template.TemplateDefinition;
import info.magnolia.rendering.template.registry.TemplateDefinitionRegistry;

import javax.jcr.Node;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PrototypeTemplateAvailabilityTest extends HostTest {

    private static final TemplateDefinition HOME = new TemplateDefinition("home", null, null);
    private static final TemplateDefinition UNTYPED = new TemplateDefinition(null, null, null);

    private PrototypeTemplateAvailability availability;

    @BeforeEach
    void createAsTheHostDoes() {
        TemplateDefinitionRegistry registry = new TemplateDefinitionRegistry();
        registry.register("site:home", HOME);
        registry.register("site:section", new TemplateDefinition("section", "home", true));
        // Guice constructs the check with this registry instance, as the host does.
        availability = Guice.createInjector(binder -> binder.bind(TemplateDefinitionRegistry.class).toInstance(registry))
                .getInstance(PrototypeTemplateAvailability.class);
    }

    @Test
    void hiddenTemplatesAndOtherWorkspacesAreNeverAvailable() throws Exception {
        // A definition whose flag is false is not available even at /home.
        assertFalse(availability.isAvailable(node("website", "/home"), new TemplateDefinition(null, null, false)));
        // In the config workspace even an untyped definition is refused, while in website it is
        // accepted three levels down.
        assertFalse(availability.isAvailable(node("config", "/home"), UNTYPED));
        assertTrue(availability.isAvailable(node("website", "/home/a/b"), UNTYPED));
    }

    @Test
    void homeOnlyAtDepthOneAndTypedTemplatesNeedASubtype() throws Exception {
        assertTrue(availability.isAvailable(node("website", "/home"), HOME));
        // The home type is accepted at depth one (/home) but refused one level lower.
        assertFalse(availability.isAvailable(node("website", "/home/a"), HOME));
        // An article listing "home" as a parent type is still refused at /home, whose parent
        // carries no template.
        assertFalse(availability.isAvailable(node("website", "/home"), new TemplateDefinition("article", "home", null)));
    }

    @Test
    void subtypesMustHoldTheTypeOfTheParentsRegisteredTemplate() throws Exception {
        node("website", "/home", "mgnl:template", "site:home");
        node("website", "/home/news", "mgnl:template", "site:section");
        node("website", "/other", "mgnl:template", "site:unregistered");
        // Parent types are listed with a comma and space, and each is matched against the type of
        // the parent's registered template.
        TemplateDefinition article = new TemplateDefinition("article", "page, section", null);
        // The parent's site:section has type section, which is in the list. Under /home the type
        // is home, which is not in the list, and an unregistered template id refuses too.
        assertTrue(availability.isAvailable(node("website", "/home/news/a"), article));
        assertFalse(availability.isAvailable(node("website", "/home/a"), article));
        assertFalse(availability.isAvailable(node("website", "/other/a"), article));
        // /plain is created without a template, so a typed definition under it is refused.
        assertFalse(availability.isAvailable(node("website", "/plain/a"), new TemplateDefinition("article", "home", null)));
    }
}

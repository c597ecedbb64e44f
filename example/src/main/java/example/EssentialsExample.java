package example;

import com.google.inject.Guice;
import com.torlatra.magnolia.essentials.functions.EssentialFunctions;
import com.torlatra.magnolia.essentials.model.Link;
import com.torlatra.magnolia.essentials.templating.PrototypeTemplateAvailability;
import com.torlatra.magnolia.essentials.util.JcrQueryUtil;

import info.magnolia.cms.beans.config.ServerConfiguration;
import info.magnolia.context.MgnlContext;
import info.magnolia.init.MagnoliaConfigurationProperties;
import info.magnolia.jcr.util.ContentMap;
import info.magnolia.module.ModuleManager;
import info.magnolia.objectfactory.Components;
import info.magnolia.rendering.template.TemplateDefinition;
import info.magnolia.rendering.template.registry.TemplateDefinitionRegistry;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.jcr.ImportUUIDBehavior;
import javax.jcr.Node;
import javax.jcr.Session;

import org.apache.jackrabbit.commons.JcrUtils;

/**
 * Does the host's part: loads the module as the host would, then prints what each of its jobs gives.
 * Usage: EssentialsExample [magnolia.properties file]
 */
public class EssentialsExample {

    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        // A path given as the first argument wins; without one, the magnolia.properties resource
        // must be on the classpath, since load() cannot read a null stream.
        try (InputStream in = args.length > 0 ? new FileInputStream(args[0]) : EssentialsExample.class.getResourceAsStream("/magnolia.properties")) {
            properties.load(in);
        }
        // Both components are registered before anything reads configuration or the instance role.
        Components.setComponent(MagnoliaConfigurationProperties.class, new MagnoliaConfigurationProperties(properties));
        ServerConfiguration serverConfiguration = new ServerConfiguration();
        Components.setComponent(ServerConfiguration.class, serverConfiguration);

        for (String workspace : new String[] {"config", "website", "category"}) {
            Session session = MgnlContext.getJCRSession(workspace);
            try (InputStream in = EssentialsExample.class.getResourceAsStream("/content/" + workspace + ".xml")) {
                session.importXML("/", in, ImportUUIDBehavior.IMPORT_UUID_COLLISION_THROW);
            }
            // A document view file has one root element: its children are the workspace's top nodes.
            Node imported = session.getNode("/jcr:root");
            // move() takes each child out of the wrapper, so asking for the first child again
            // walks all of them until none is left.
            while (imported.hasNodes()) {
                Node node = imported.getNodes().nextNode();
                session.move(node.getPath(), "/" + node.getName());
            }
            // The wrapper is removed only once it is empty, and each workspace is saved once after
            // its import.
            imported.remove();
            session.save();
        }
        Session config = MgnlContext.getJCRSession("config");
        // The role must be set before startup, because bootstrapping picks the author or public
        // folder by it.
        serverConfiguration.setAdmin(config.getProperty("/server/admin").getBoolean());

        Map<String, TemplateDefinition> templates = new LinkedHashMap<>();
        // The arguments are type, parent types and a flag. site:draft reuses the article type with
        // a false flag, and site:plain has no type.
        templates.put("site:home", new TemplateDefinition("home", null, null));
        templates.put("site:section", new TemplateDefinition("section", "home", true));
        templates.put("site:article", new TemplateDefinition("article", "section, home", null));
        templates.put("site:draft", new TemplateDefinition("article", "section", false));
        templates.put("site:plain", new TemplateDefinition(null, null, null));
        TemplateDefinitionRegistry registry = new TemplateDefinitionRegistry();
        // A LinkedHashMap keeps registration and the printed template lists in insertion order.
        templates.forEach(registry::register);
        // Guice builds the availability check with this registry injected, as the host would.
        PrototypeTemplateAvailability availability = Guice.createInjector(
                binder -> binder.bind(TemplateDefinitionRegistry.class).toInstance(registry))
                .getInstance(PrototypeTemplateAvailability.class);

        // Startup runs after the imports so its tasks act on the imported receivers and config,
        // and before the prints so they show its changes.
        new ModuleManager().startup();

        System.out.println("Receivers (subscribers.environment=" + properties.getProperty("subscribers.environment") + "):");
        for (Node receiver : JcrUtils.getChildNodes(config.getNode("/modules/publishing-core/config/receivers"))) {
            System.out.println("  " + receiver.getName() + " environment=" + receiver.getProperty("environment").getString()
                    + " enabled=" + receiver.getProperty("enabled").getBoolean());
        }
        System.out.println("/server/defaultExtension = " + config.getProperty("/server/defaultExtension").getString());
        System.out.println("Bootstrapped nodes (" + (serverConfiguration.isAdmin() ? "author" : "public") + " instance):");
        for (Node node : JcrUtils.getChildNodes(config.getNode("/modules/magnolia-essentials/config"))) {
            System.out.println("  " + node.getPath() + " " + new ContentMap(node));
        }

        System.out.println("Pages:");
        // Ordering by path keeps the output stable between runs.
        for (Node page : JcrQueryUtil.getNodes("SELECT * FROM [nt:unstructured] WHERE [mgnl:template] IS NOT NULL ORDER BY [jcr:path]")) {
            Link link = EssentialFunctions.link(page);
            StringBuilder available = new StringBuilder();
            templates.forEach((id, definition) -> {
                // Each id is printed with a leading space, so a page with no available template
                // prints nothing after the colon.
                if (availability.isAvailable(page, definition)) available.append(' ').append(id);
            });
            System.out.println("  " + page.getPath() + ": link url=" + link.getUrl() + " external=" + link.isExternal()
                    + "; templates available:" + available);
        }

        // getCategory needs an instance; the other functions here are static.
        EssentialFunctions functions = new EssentialFunctions();
        System.out.println("getCategory(\"hiking\") = " + functions.getCategory("hiking"));
        System.out.println("getCategory(\"skiing\") = " + functions.getCategory("skiing"));
        System.out.println("getConfigProperty(\"site.name\") = " + EssentialFunctions.getConfigProperty("site.name"));
        System.out.println("cleanUrl(\"https://example.org/alps\") = " + EssentialFunctions.cleanUrl("https://example.org/alps"));
        MgnlContext.reset();
    }
}

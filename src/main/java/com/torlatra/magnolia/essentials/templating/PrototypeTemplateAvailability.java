package com.torlatra.magnolia.essentials.templating;

import com.google.inject.Inject;

import info.magnolia.config.registry.DefinitionProvider;
import info.magnolia.jcr.util.NodeTypes;
import info.magnolia.rendering.template.TemplateAvailability;
import info.magnolia.rendering.template.TemplateDefinition;
import info.magnolia.rendering.template.registry.TemplateDefinitionRegistry;

import java.util.Arrays;
import java.util.List;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Workspace;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Template availability based on the template type and on the subtypes allowed under the parent page's type.
 */
public class PrototypeTemplateAvailability implements TemplateAvailability {

  // Logging.
  private static final Logger log = LoggerFactory.getLogger(TemplateAvailability.class);

  /**
   * Template type of the home page.
   */
  private static final String HOME = "home";

  /**
   * Injected template registry.
   */
  private TemplateDefinitionRegistry templateDefinitionRegistry;

  /**
   * Guice supplies the registry, which is used to resolve the template assigned to the parent
   * page.
   */
  @Inject
  public PrototypeTemplateAvailability(TemplateDefinitionRegistry templateDefinitionRegistry) {
    this.templateDefinitionRegistry = templateDefinitionRegistry;
  }

  @Override
  public boolean isAvailable(Node node, TemplateDefinition tplDef) {

    try {
      // Node and template definition properties must not be null,
      // workspace must be website,
      // template is also available when template is visible.
      if (node == null || tplDef == null || !(isWebsiteWorkspace(node) && isVisible(tplDef))) {
        // Templates explicitly hidden, or nodes outside the website workspace, never get past this
        // point.
        return false;
      }
      // Get type and subtype of template definition.
      String type = tplDef.getType();
      String subtype = tplDef.getSubtype();
      // Template is available when no type is defined or when depth is 1
      // and this type is 'home'.
      if (StringUtils.isEmpty(type) || (node.getDepth() == 1 && HOME.equals(type))) {
        return true;
      }
      // Template is not available when no subtype is set.
      if (StringUtils.isEmpty(subtype)) {
        // A typed template without a subtype is never available, except as home at depth 1.
        return false;
      }
      // Structure of multiple subtypes is 'page,product'. Remove spaces, then split multiple
      // values to a list based at comma.
      subtype = subtype.replaceAll("\\s", "");
      List<String> subtypes = Arrays.asList(subtype.split(","));
      // Get parent node and check depth.
      Node parent = node.getParent();
      // Depth 0 is the root, so pages directly under it only pass through the home rule above.
      if (parent.getDepth() <= 0) {
        return false;
      }
      // Get template definition configured for the parent node.
      TemplateDefinition parentTemplateDefinition = getTemplateDefinition(parent);
      // Covers a parent without a template and a template id not found in the registry.
      if (parentTemplateDefinition == null) {
        return false;
      }
      // Get type of the parent's template.
      String parentType = parentTemplateDefinition.getType();
      // Is type part of list of subtypes?
      if (!subtypes.contains(parentType)) {
        // Matching is exact and case-sensitive. A parent template without a type never matches.
        return false;
      }
    } catch (RepositoryException e) {
      // Repository failures surface as an unchecked exception rather than as a false result.
      throw new IllegalStateException("Can't verify availability of the template", e);
    }

    return true;
  }

  /**
   * On availability of template, the templates in the template definition registry must be visible,
   * so that they may be included in a page.
   */
  public boolean isVisible(TemplateDefinition tplDef) {
    final Boolean visible = tplDef.getVisible();
    // A missing visible flag counts as visible. Only an explicit false hides the template.
    return visible == null || BooleanUtils.isTrue(visible);
  }

  /**
   * As a default rule, templates are only available for the website workspace.
   */
  public boolean isWebsiteWorkspace(Node node) throws RepositoryException {
    Workspace workspace = node.getSession().getWorkspace();
    return "website".equals(workspace.getName());
  }

  /**
   * Whether the template definition is of the home type.
   */
  public boolean isHome(Node node, TemplateDefinition tplDef) {
    return HOME.equals(tplDef.getType());
  }

  /**
   * Get template definition from JCR node.
   */
  public TemplateDefinition getTemplateDefinition(Node node) throws RepositoryException {
    String templateId = NodeTypes.Renderable.getTemplate(node);
    DefinitionProvider<TemplateDefinition> provider = templateDefinitionRegistry.getProvider(templateId);
    // Null when the node has no template or no definition is registered under that id.
    return provider != null ? provider.get() : null;
  }
}

// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.rendering.template;

public class TemplateDefinition {

    private final String type;
    private final String subtype;
    private final Boolean visible;

    /**
     * The subtype lists the parent page types the template may stand under, e.g. "page, section";
     * visible may be null.
     */
    public TemplateDefinition(String type, String subtype, Boolean visible) {
        this.type = type;
        this.subtype = subtype;
        this.visible = visible;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public Boolean getVisible() {
        return visible;
    }
}

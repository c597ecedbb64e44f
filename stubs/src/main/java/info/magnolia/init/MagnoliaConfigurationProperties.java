// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.init;

import java.util.Properties;

public class MagnoliaConfigurationProperties {

    private final Properties properties;

    public MagnoliaConfigurationProperties(Properties properties) {
        this.properties = properties;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public boolean getBooleanProperty(String key) {
        return Boolean.parseBoolean(getProperty(key));
    }
}

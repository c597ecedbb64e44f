// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.cms.beans.config;

public class ServerConfiguration {

    private boolean admin;

    /**
     * True on an author instance, false on a public one.
     */
    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}

/*
 * Bootstrap task that re-imports this module's resources from /mgnl-bootstrap-always/<module> on
 * startup. Existing nodes whose UUIDs collide are replaced. acceptResource chooses which resources
 * qualify, using the module name and whether this instance is an author (admin) or public one.
 */
package com.torlatra.magnolia.essentials.task;

import info.magnolia.cms.beans.config.ServerConfiguration;
import info.magnolia.module.InstallContext;
import info.magnolia.module.delta.BootstrapResourcesTask;
import info.magnolia.objectfactory.Components;

import javax.jcr.ImportUUIDBehavior;

import org.apache.commons.lang3.StringUtils;

public class ModuleBootstrapAlwaysTask extends BootstrapResourcesTask {

    public ModuleBootstrapAlwaysTask() {
    	// Name, Description, replace existing nodes on UUID collision
        super("Crescendo Collective Magnolia Essentials", "Automatically bootstraps configuration to the repository (overwrites existing).", ImportUUIDBehavior.IMPORT_UUID_COLLISION_REPLACE_EXISTING);
    }

    @Override
    public boolean acceptResource(InstallContext ctx, String resourceName) {
    	String moduleName = ctx.getCurrentModuleDefinition().getName();
    	ServerConfiguration serverConfiguration = Components.getComponent(ServerConfiguration.class);
    	boolean isAuthor = serverConfiguration.isAdmin();
    	
    	if ( resourceName.startsWith("/mgnl-bootstrap-always/" + moduleName) ) {
    		resourceName = StringUtils.substringAfter(resourceName,"/mgnl-bootstrap-always/" + moduleName);
    		
    		// Only the folder that matches this instance is stripped. On an author instance
    		// "/author/config.x.xml" becomes "/config.x.xml". On a public instance the same
    		// resource keeps "/author" and is then rejected by the prefix test below.
    		if ( isAuthor && resourceName.startsWith("/author") ) {
    			resourceName = StringUtils.substringAfter(resourceName, "/author");
    		} else if ( !isAuthor && resourceName.startsWith("/public") ) {
    			resourceName = StringUtils.substringAfter(resourceName, "/public");
    		}
    		
    		// only care about "config." "userroles." "usergroups."
    		if ( resourceName.startsWith("/config.") || resourceName.startsWith("/userroles.") || resourceName.startsWith("/usergroups.") )
    			return true;
    	}
    	
        return false;
    }
    
}

/*
 * Empty class with no fields or methods, so it adds no behavior.
 */
package com.torlatra.magnolia.essentials;

public class MagnoliaEssentialsModule {
}

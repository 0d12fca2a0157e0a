/*
 * Stand-in for the portal's service container (not served by any registry): the one container
 * of the JVM.
 */
package org.exoplatform.container;

public class ExoContainerContext {

    private static ExoContainer container = new ExoContainer();

    public static ExoContainer getCurrentContainer() {
        return container;
    }
}

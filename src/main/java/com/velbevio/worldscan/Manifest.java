/*
 * Defines one permission-name constant joining a Getui service prefix with this app's package
 * name.
 */
package com.velbevio.worldscan;

public final class Manifest {

    public static final class permission {

        //应用注册 Channel
        public static final String worldscan = "getui.permission.GetuiService."
                + "com.velbevio.worldscan";

    }

}

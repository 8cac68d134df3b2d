/* Stand-in for update_app (com.vector.update_app), not served by any registry: what the app
 * overrides to read the server's answer and react to it. */
package com.vector.update_app;

public abstract class UpdateCallback {

    /** Turns the server's answer into the update description. */
    protected abstract UpdateAppBean parseJson(String json);

    /** By default shows the update dialog. */
    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showUpdateDialog();
    }

    /** No update, or the check failed (the reason is in error). */
    protected void noNewApp(String error) {
    }
}

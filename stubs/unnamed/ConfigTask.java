// Stand-in for a Google-internal config client (not served here): the controller's follow-up tasks, by kind.
package unnamed;

import android.util.Log;

import java.io.IOException;

/** Kinds 0 and 2 fetch the config from the service; kind 1 writes the saved config to its file. */
public final class ConfigTask implements Runnable {
    public final SessionConfigController controller;
    public final byte kind;

    public ConfigTask(SessionConfigController controller, byte kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 1) {
            controller.fetchConfigs();
            return;
        }
        try {
            controller.app.store.persist(controller.name);
        } catch (IOException e) {
            Log.w("ConfigTask", "Failed to write config " + controller.name, e);
        }
    }
}

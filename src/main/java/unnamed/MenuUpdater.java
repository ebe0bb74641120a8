package unnamed;

import android.view.Menu;
import android.view.Window;

/** Rebuilds an options menu from its window callback: cleared, created, then prepared. */
public final class MenuUpdater {
    public final Menu menu;
    public final Window.Callback callback;

    public MenuUpdater(Menu menu, Window.Callback callback) {
        this.menu = menu;
        this.callback = callback;
    }

    public static void update(MenuUpdater updater) {
        Menu menu = updater.menu;
        menu.clear();
        // A callback that declines to create or prepare the menu leaves it empty.
        if (!updater.callback.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)
                || !updater.callback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
            menu.clear();
        }
    }
}

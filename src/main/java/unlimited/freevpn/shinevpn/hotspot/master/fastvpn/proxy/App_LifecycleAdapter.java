/*
 * Forwards lifecycle events to App, calling its foreground handler on ON_START unless the call is
 * skipped or a present logger declines it.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class App_LifecycleAdapter implements GeneratedAdapter {
    final App app;

    App_LifecycleAdapter(App app) {
        this.app = app;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean skip, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // When skip is true, no handler runs for this event.
        if (skip) return;
        if (event == Lifecycle.Event.ON_START) {
            // Without a logger the call always goes ahead; with one, it runs only when approveCall
            // returns true.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                app.onMoveToForeground();
            }
        }
    }
}

/*
 * One receiver class serves two owners, and the kind chooses which branch runs. The owner is cast
 * to LocalService or Activity to match that kind, so a mismatched pair throws ClassCastException.
 * Any other kind ignores every broadcast.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.welmerio.webcam.LocalService;

/**
 * Kind 2 (LocalService, ACTION_BATTERY_CHANGED): the battery level in percent, plus 256 while
 * charging, becomes LocalService.batteryState and is reported to the client (control 13) when it
 * changes. Kind 3 (MainActivity): "com.welmerio.webcam.close" finishes the activity.
 */
public final class BatteryReceiver extends BroadcastReceiver {
    public final Object owner;
    public final byte kind;

    public BatteryReceiver(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 2) {
            // Any other action is ignored, even when the receiver is registered for more than this
            // one.
            if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                return;
            }
            LocalService service = (LocalService) owner;
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // A missing level reads as -1, and a zero scale would divide by zero, so both cases
            // are dropped.
            if (level < 0 || scale <= 0) {
                return;
            }
            // Integer division truncates the percentage: level 45 of scale 50 gives 90, and level
            // 2 of scale 3 gives 66.
            int batteryState = level * 100 / scale;
            // Any non-zero plug source sets bit 256, so 90 while plugged in becomes 346.
            if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
                batteryState |= 256;
            }
            // An unchanged value is not reported again, which keeps repeated broadcasts from
            // flooding the client.
            if (batteryState != service.batteryState) {
                service.batteryState = batteryState;
                service.reportBatteryState();
            }
        } else if (kind == 3) {
            if ("com.welmerio.webcam.close".equals(intent.getAction())) {
                ((Activity) owner).finish();
            }
        }
    }
}

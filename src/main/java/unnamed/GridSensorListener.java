package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;

import com.welmerio.webcam.MainActivity;

/**
 * Accelerometer listener for the pro grid: shows the vertical grid while the phone is held upright
 * (gravity mostly along y) and the horizontal grid while it lies on its side.
 */
public final class GridSensorListener implements SensorEventListener {
    public final MainActivity activity;

    public GridSensorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean upright = Math.abs(event.values[1]) >= Math.abs(event.values[0]);
        activity.verticalGrid.setVisibility(upright ? View.VISIBLE : View.GONE);
        activity.horizontalGrid.setVisibility(upright ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

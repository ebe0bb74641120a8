/*
 * Applies one numeric camera setting chosen by kind: run clamps the value to the ranges in
 * LocalService.cameraRanges, writes it to the service's fields and its request builder, resends
 * the repeating request and reports the new state back. ISO (kind 1) and exposure time (kind 5)
 * share manualExposure and autoExposure, because both take effect only with auto exposure off and
 * are applied as a pair. Each report helper sends the current value together with the camera's
 * range and whether the setting is manual. Zoom (kind 2) needs neither pro nor a request builder,
 * so it is stored and reported even before a session exists.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;
import android.util.Size;

import com.welmerio.webcam.LocalService;
import com.welmerio.webcam.MainActivity;

/**
 * Camera settings with a value, run on the stream thread: 0 video mode by index into the sizes
 * offered to the native side; 1 ISO; 2 zoom percent; 3 white balance in Kelvin; 4 exposure
 * compensation in steps (pro); 5 exposure time in ns. For 1, 3 and 5 a negative value means automatic.
 * Manual ISO, exposure time and white balance are pro features, as in createSession.
 */
public final class IntMessageTask implements Runnable {
    public final LocalService service;
    public final int value;
    /**
     * Picks the branch in run; any value other than 0 to 5 makes run do nothing.
     */
    public final byte kind;

    public IntMessageTask(LocalService service, int value, byte kind) {
        this.service = service;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        LocalService service = this.service;
        CameraRanges ranges = LocalService.cameraRanges;
        switch (kind) {
            case 0:
                // The index must fall inside sizeWidths, which is null until sizes are known; the
                // same index is then used for sizeHeights and sizeFps.
                if (service.sizeWidths == null || value < 0 || value >= service.sizeWidths.length) {
                    return;
                }
                Size size = new Size(service.sizeWidths[value], service.sizeHeights[value]);
                // The stream restarts only when the size or its frame rate changes, so choosing
                // the current mode again costs nothing.
                if (!size.equals(service.requestedSize) || service.maxFps != service.sizeFps[value]) {
                    service.requestedSize = size;
                    service.maxFps = service.sizeFps[value];
                    service.restartStream();
                }
                return;
            case 1:
                if (!MainActivity.isPro || service.requestBuilder == null) {
                    return;
                }
                if (value < 0) {
                    autoExposure(service);
                } else if (service.aeModeAvailable) {
                    // Clamped only when the camera reported a range (isoMax above zero). Example:
                    // range 100 to 3200 and value 6400 stores 3200.
                    service.isoValue = ranges.isoMax > 0 ? Math.max(ranges.isoMin, Math.min(value, ranges.isoMax)) : value;
                    manualExposure(service);
                }
                service.updateRepeatingRequest();
                reportIso(service);
                return;
            case 2:
                // Example: 150 becomes 100 and -5 becomes 0; without a request builder only the
                // stored value and the report happen.
                service.zoomPercent = Math.max(0, Math.min(value, 100));
                if (service.requestBuilder != null) {
                    service.configureZoomRatio(service.zoomPercent);
                    service.updateRepeatingRequest();
                }
                service.reportZoom(service.zoomPercent);
                return;
            case 3:
                if (!MainActivity.isPro || service.requestBuilder == null) {
                    return;
                }
                if (value < 0) {
                    service.manualWhiteBalance = false;
                    service.requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
                } else if (ranges.whiteBalanceMax > ranges.whiteBalanceMin) {
                    service.manualWhiteBalance = true;
                    service.colorTemperature = Math.max(ranges.whiteBalanceMin, Math.min(value, ranges.whiteBalanceMax));
                    // With AWB off the colors come from this request, so the transform mode, the
                    // matrix and gains derived from the temperature are set together.
                    service.requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF);
                    service.requestBuilder.set(CaptureRequest.COLOR_CORRECTION_MODE, CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX);
                    service.requestBuilder.set(CaptureRequest.COLOR_CORRECTION_TRANSFORM, service.colorTransform);
                    service.requestBuilder.set(CaptureRequest.COLOR_CORRECTION_GAINS, LocalService.kelvinToGains(service.colorTemperature));
                }
                service.updateRepeatingRequest();
                reportWhiteBalance(service);
                return;
            case 4:
                if (!MainActivity.isPro || service.requestBuilder == null) {
                    return;
                }
                // Stored in steps, not EV. Example: range -6 to 6 and value 9 stores 6.
                service.exposureCompensation = Math.max(ranges.exposureCompensationMin, Math.min(value, ranges.exposureCompensationMax));
                service.requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, service.exposureCompensation);
                service.updateRepeatingRequest();
                reportExposureBias(service);
                return;
            case 5:
                if (!MainActivity.isPro || service.requestBuilder == null) {
                    return;
                }
                if (value < 0) {
                    autoExposure(service);
                } else if (service.aeModeAvailable) {
                    service.exposureTime = holdExposureTime(value);
                    manualExposure(service);
                }
                service.updateRepeatingRequest();
                reportExposureTime(service);
                return;
            default:
        }
    }

    /** AE off with the stored ISO and exposure time; missing ones start from the last auto values. */
    public static void manualExposure(LocalService service) {
        CameraRanges ranges = LocalService.cameraRanges;
        // With no ISO yet, the start is 100, raised to isoMin when the camera's minimum is higher.
        if (service.isoValue == null) {
            service.isoValue = Math.max(ranges.isoMin, 100);
        }
        if (service.exposureTime == null) {
            // With no exposure yet, one frame time is used: at 30 fps, 1000000000 / 30 gives
            // 33333333 ns; max(1, fps) keeps an fps of 0 from dividing by zero.
            service.exposureTime = 1000000000L / Math.max(1, service.fps);
        }
        // Setting either value puts both into manual mode, since they share the manualIso flag.
        service.manualIso = true;
        service.requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        service.applyManualExposure(service.isoValue, service.exposureTime);
    }

    /** An exposure time in ns held within the range the client is told, when the camera reports one. */
    public static long holdExposureTime(long exposureNs) {
        CameraRanges ranges = LocalService.cameraRanges;
        // The range is in seconds and is scaled to ns. Example: with 0.0001 to 0.5 s, a value of
        // 1000000000 ns becomes 500000000; a max of zero or below passes the value through
        // unchanged.
        return ranges.exposureTimeMax > 0 ? Math.max((long) (ranges.exposureTimeMin * 1e9), Math.min(exposureNs, (long) (ranges.exposureTimeMax * 1e9))) : exposureNs;
    }

    public static void autoExposure(LocalService service) {
        service.manualIso = false;
        // The stored compensation is written again along with AE on, so switching back to auto
        // restores the client's bias.
        service.requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        service.requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, service.exposureCompensation);
    }

    public static void reportIso(LocalService service) {
        // Nothing is sent while isoValue is still null.
        if (MainActivity.isPro && service.isoValue != null) {
            LocalService.sendIsoInfo(service, service.isoValue, LocalService.cameraRanges.isoMin,
                    LocalService.cameraRanges.isoMax, service.manualIso);
        }
    }

    public static void reportExposureTime(LocalService service) {
        if (MainActivity.isPro && service.exposureTime != null) {
            // Converted from ns to seconds so that it matches the range values, which are in
            // seconds.
            LocalService.sendExposureTimeInfo(service, service.exposureTime / 1e9f, LocalService.cameraRanges.exposureTimeMin,
                    LocalService.cameraRanges.exposureTimeMax, service.manualIso);
        }
    }

    public static void reportWhiteBalance(LocalService service) {
        if (MainActivity.isPro) {
            LocalService.sendWhiteBalanceInfo(service, service.colorTemperature, LocalService.cameraRanges.whiteBalanceMin,
                    LocalService.cameraRanges.whiteBalanceMax, service.manualWhiteBalance);
        }
    }

    /** Step, bias, minimum and maximum, all in EV. */
    public static void reportExposureBias(LocalService service) {
        if (MainActivity.isPro) {
            float step = LocalService.cameraRanges.exposureCompensationStep;
            // Example: a step of 1/3 EV and a compensation of 2 reports a bias of about 0.667 EV.
            LocalService.sendExposureBiasInfo(service, step, service.exposureCompensation * step,
                    LocalService.cameraRanges.exposureCompensationMin * step, LocalService.cameraRanges.exposureCompensationMax * step);
        }
    }
}

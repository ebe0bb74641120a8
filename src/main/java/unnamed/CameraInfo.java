package unnamed;

/**
 * One entry of the camera list. Stored as "cameraId,physicalId,label" in pref cameraList, so a
 * label must not contain ',' or '/'. A physical id of "-1" means the logical camera itself, and a
 * camera id of "-1" is the "No camera" entry.
 */
public final class CameraInfo {
    public final String cameraId;
    public final String physicalId;
    public final String label;

    public CameraInfo(String cameraId, String physicalId, String label) {
        this.cameraId = cameraId;
        this.physicalId = physicalId;
        this.label = label;
    }

    @Override
    public String toString() {
        return cameraId + "," + physicalId + "," + label;
    }
}

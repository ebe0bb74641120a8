package unnamed;

/**
 * Manual-control ranges of the open camera. LocalService.openSelectedCamera resets and fills them;
 * the main screen and its slider refresh read them.
 */
public final class CameraRanges {
    public int isoMin;
    public int isoMax;
    /** Exposure time in seconds. */
    public float exposureTimeMin;
    public float exposureTimeMax;
    /** Exposure compensation in steps of exposureCompensationStep EV. */
    public int exposureCompensationMin;
    public int exposureCompensationMax;
    public float exposureCompensationStep;
    /** White balance in Kelvin; equal bounds mean no manual white balance. */
    public int whiteBalanceMin = 2000;
    public int whiteBalanceMax = 2000;
    /** Diopters; 0 means fixed focus or no manual focus. */
    public float minFocusDistance;
}

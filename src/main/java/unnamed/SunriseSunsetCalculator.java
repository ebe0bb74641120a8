/*
 * Estimates sunrise and sunset for a position and instant, and whether that instant falls at
 * night, storing the results in fields rather than returning them. calculate works in days from
 * the J2000 epoch: it derives the sun's position and the solar transit for the day, then the hour
 * angle of sunrise and sunset, and converts transit plus or minus that angle back to epoch
 * milliseconds.
 */
package unnamed;

import android.text.format.DateUtils;

public final class SunriseSunsetCalculator {
    public static SunriseSunsetCalculator instance;

    // Times in UTC milliseconds, or -1 when the sun does not rise or set on that day.
    public long sunset;
    public long sunrise;
    public boolean isNight;

    public final void calculate(final double latitude, final double longitude, final long dateTimeMillis) {
        // Days since the J2000 epoch (2000-01-01 12:00 UTC)
        final float daysSinceJ2000 = (dateTimeMillis - 946728000000L) / 8.64E07F;
        final float meanAnomaly = 0.01720197F * daysSinceJ2000 + 6.24006F;
        final double anomaly = meanAnomaly;
        final double center1 = Math.sin(anomaly) * 0.03341960161924362 + anomaly;
        final double center2 = Math.sin(2.0F * meanAnomaly) * 0.00034906598739326 + center1;
        final double eclipticLongitude = Math.sin(meanAnomaly * 3.0F) * 5.236000106378924e-06 + center2 + 1.796593063 + Math.PI;
        final double longitudeFraction = -longitude / 360.0;
        // Rounding to a whole day, shifted by the longitude fraction, picks the transit nearest
        // the given time at this longitude.
        final double julianCycle = Math.round(daysSinceJ2000 - 0.0009F - longitudeFraction) + 0.0009F + longitudeFraction;
        final double transitBase = Math.sin(anomaly) * 0.0053 + julianCycle;
        final double solarTransit = Math.sin(2.0 * eclipticLongitude) * -0.0069 + transitBase;
        final double declination = Math.asin(Math.sin(eclipticLongitude) * 0.3979486262630266);
        final double latitudeRadians = latitude * 0.01745329238474369;
        final double sinLatitude = Math.sin(latitudeRadians);
        final double numerator = -0.10452846616578243 - Math.sin(declination) * sinLatitude;
        final double cosLatitude = Math.cos(latitudeRadians);
        final double hourAngleCosine = numerator / (Math.cos(declination) * cosLatitude);

        // A cosine of 1 or more has no angle, meaning the sun stays down all day: both times
        // become -1 and it is night.
        if (hourAngleCosine >= 1.0) {
            isNight = true;
            sunset = -1L;
            sunrise = -1L;
            return;
        }

        // A cosine of -1 or less means the sun stays up all day: both times are -1 and it is day.
        if (hourAngleCosine <= -1.0) {
            isNight = false;
            sunset = -1L;
            sunrise = -1L;
            return;
        }

        // The hour angle is taken as a fraction of a day, and DAY_IN_MILLIS converts days to
        // milliseconds.
        final double hourAngle = (float) (Math.acos(hourAngleCosine) / 6.283185307179586);
        // Example: a transit of 0.5 days and an hour angle of 0.25 days put sunset 0.75 days, 18
        // hours, after the epoch base, and sunrise at 0.25 days.
        sunset = Math.round((solarTransit + hourAngle) * DateUtils.DAY_IN_MILLIS) + 946728000000L;
        sunrise = Math.round((solarTransit - hourAngle) * DateUtils.DAY_IN_MILLIS) + 946728000000L;

        // Night is any instant outside the open interval between sunrise and sunset, including the
        // exact instants themselves.
        if (sunrise < dateTimeMillis && sunset > dateTimeMillis) {
            isNight = false;
            return;
        }
        isNight = true;
    }
}

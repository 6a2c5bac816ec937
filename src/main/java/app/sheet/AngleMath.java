/*
 * Converts angles between degrees and radians by scaling with π/180 or its inverse.
 */
package app.sheet;

final class AngleMath {
    // Degrees ↔ Radians

    static double toRadians(double degrees) {
        return degrees * (Math.PI / 180.0);
    }

    static double toDegrees(double radians) {
        return radians * 180.0 / Math.PI;
    }
}

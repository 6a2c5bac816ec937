/*
 * Converts degrees to radians by multiplying by pi/180.
 */
package app.sheet;

final class AngleUtil {
    static double toRadians(double degrees) {
        return degrees * 0.017453292519943295;
    }
}

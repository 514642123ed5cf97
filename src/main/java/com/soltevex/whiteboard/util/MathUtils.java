package com.soltevex.whiteboard.util;

public class MathUtils {

    /**
     * Maps an angle difference into (-π, π], so turning by it takes the short way round. E.g. from
     * 170° to -170° the difference -340° becomes 20°.
     */
    public static double normalizeRadiansDifferential(double radians) {
        double result = radians % (2 * Math.PI);
        if (result > Math.PI) {
            result -= 2 * Math.PI;
        } else if (result <= -Math.PI) {
            result += 2 * Math.PI;
        }
        return result;
    }
}

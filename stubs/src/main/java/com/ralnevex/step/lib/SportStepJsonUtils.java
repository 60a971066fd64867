// Stand-in for the step counter library's SportStepJsonUtils: turns a step count into the distance
// walked (km, two decimals) and the energy used (kcal, one decimal) that the step card shows.
package com.ralnevex.step.lib;

import java.util.Locale;

public final class SportStepJsonUtils {
    /** Average stride of an adult, in metres. */
    private static final double METRES_PER_STEP = 0.7;
    /** Average energy of one walking step for an adult, in kcal. */
    private static final double KCAL_PER_STEP = 0.04;

    private SportStepJsonUtils() {
    }

    public static String getDistanceByStep(long steps) {
        return String.format(Locale.US, "%.2f", steps * METRES_PER_STEP / 1000);
    }

    public static String getCalorieByStep(long steps) {
        return String.format(Locale.US, "%.1f", steps * KCAL_PER_STEP);
    }
}

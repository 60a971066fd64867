/*
 * Checks two static helpers of StepCountManager against hand-built weekly lists: the seven date
 * labels built from server days, and the three y-axis marks chosen from the week's highest step
 * count. The private week builder pairs each date with the step at the same index.
 */
package com.ralnevex.main.common.helper;

import static org.junit.Assert.assertArrayEquals;

import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepCountManagerTest {

    /**
     * Both arrays must have the same length; a shorter steps array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static List<StepCountWeeklyEntity> week(String[] dates, int[] steps) {
        List<StepCountWeeklyEntity> list = new ArrayList<>();
        for (int i = 0; i < dates.length; i++) {
            StepCountWeeklyEntity e = new StepCountWeeklyEntity();
            e.setDate(dates[i]);
            e.setStep(steps[i]);
            list.add(e);
        }
        return list;
    }

    @Test
    public void serverWeekIsLabelledNewestFirstWithTodayAndYesterday() {
        // The input runs oldest first; the labels come out newest first, with the last two days
        // named today and yesterday.
        List<StepCountWeeklyEntity> steps = week(new String[]{"2024-05-01", "2024-05-02", "2024-05-03", "bad",
                "2024-12-25", "2024-05-06", "2024-05-07"}, new int[]{0, 0, 0, 0, 0, 0, 0});
        // A date that does not parse passes through unchanged, and months and days lose leading
        // zeros, so 2024-05-03 reads 5/3.
        assertArrayEquals(new String[]{"今天", "昨天", "12/25", "bad", "5/3", "5/2", "5/1"},
                StepCountManager.getLast7DatesByNet(steps));
    }

    @Test
    public void yAxisIsTheSmallestTierReachingTheHighestDay() {
        String[] d = {"a", "b", "c"};
        // A null week gets the smallest tier; 1500 still fits in it, while 1501 moves up one tier.
        assertArrayEquals(new int[]{500, 1000, 1500}, StepCountManager.getYAxisByStage(null));
        assertArrayEquals(new int[]{500, 1000, 1500}, StepCountManager.getYAxisByStage(week(d, new int[]{0, 1500, 3})));
        assertArrayEquals(new int[]{1000, 2000, 3000}, StepCountManager.getYAxisByStage(week(d, new int[]{1501, 0, 3})));
        assertArrayEquals(new int[]{4000, 8000, 12000}, StepCountManager.getYAxisByStage(week(d, new int[]{10, 7000, 6500})));
        // Only the highest day counts: 18000 picks the 6000 tier, whose top mark is exactly 18000.
        assertArrayEquals(new int[]{6000, 12000, 18000}, StepCountManager.getYAxisByStage(week(d, new int[]{18000, 12001, 0})));
        // 40000 is above every top mark shown, yet it gets the 12000 tier, topping out at 36000.
        assertArrayEquals(new int[]{12000, 24000, 36000}, StepCountManager.getYAxisByStage(week(d, new int[]{1, 2, 40000})));
    }
}

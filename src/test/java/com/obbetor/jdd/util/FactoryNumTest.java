/*
 * Checks that FactoryNum.combinations lists each 3-ball subset of 6 distinct balls once,
 * 6·5·4/(3·2·1) = 20 in all, matching binomialCoefficient.
 */
package com.obbetor.jdd.util;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bet counts of multi-ball picks rest on these combinatorics. */
@RunWith(RobolectricTestRunner.class)
public class FactoryNumTest {

    @Test
    public void combinationsListEachSubsetOnceAndMatchTheBinomialCount() {
        int[] balls = {3, 7, 11, 19, 25, 33};
        List<int[]> all = FactoryNum.combinations(balls, 3);
        Set<String> distinct = new HashSet<String>();
        for (int[] c : all) {
            assertEquals(3, c.length);
            // Each combination comes in ascending order, so its joined string names one subset; 20
            // distinct strings mean no subset repeats.
            assertEquals(true, c[0] < c[1] && c[1] < c[2]);
            distinct.add(c[0] + "," + c[1] + "," + c[2]);
        }
        assertEquals(20, all.size());
        assertEquals(20, distinct.size());
        assertEquals(20L, FactoryNum.binomialCoefficient(6, 3));
        // Choosing none of the balls counts as exactly one way.
        assertEquals(1L, FactoryNum.binomialCoefficient(6, 0));
    }
}

/*
 * Checks that WaferVO changes return copies and leave the source wafer equal to a freshly built
 * one, that lookups and updates refuse what is missing, and that wafers sort by wafer number.
 */
package com.quariro.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class WaferVOTest {

    private final WafermapVO mapA = new WafermapVO(1L, "a", "a.th01", null);
    private final WafermapVO mapB = new WafermapVO(2L, "b", "b.th01", null);

    @Test
    public void changesByCopyLeaveTheFirstWaferAsItWas() {
        final WaferVO wafer = new WaferVO(1L, 3, 10).addWafermap(mapA);

        assertEquals(ImmutableSet.of("m"), wafer.addValidationMessage("m").getValidationMessages());
        assertEquals(ImmutableSet.of(mapA, mapB), wafer.addWafermap(mapB).getWafermaps());
        // updateWafer swaps the old wafermap for the new one in the copy, so mapA is gone and only
        // mapB remains.
        assertEquals(ImmutableSet.of(mapB), wafer.updateWafer(mapA, mapB).getWafermaps());
        assertEquals(ImmutableSet.of(mapB), wafer.setWafermaps(ImmutableSet.of(mapB)).getWafermaps());
        assertEquals(ImmutableMap.of("k", "v"), wafer.addProperty("k", "v").getProperties());
        assertEquals(mapA, wafer.findWafermapWithName("a"));
        // Zero pass dies is accepted and gives a wafer equal to one built by the six-argument
        // constructor holding mapA and two nulls, while the next test shows -1 is refused.
        assertEquals(new WaferVO(1L, 3, 0, null, ImmutableSet.of(mapA), null), wafer.setPassdies(0));

        assertEquals(new WaferVO(1L, 3, 10).addWafermap(mapA), wafer);
    }

    /**
     * Replacing a wafermap the wafer does not hold fails with an AssertionError, not the
     * IllegalArgumentException the other lookups raise.
     */
    @Test(expected = AssertionError.class)
    public void updateWaferRefusesAnAbsentWafermap() {
        new WaferVO(1L, 3, 10).addWafermap(mapA).updateWafer(mapB, mapA);
    }

    @Test
    public void refusesAnAbsentNameAndNegativePassdies() {
        final WaferVO wafer = new WaferVO(1L, 3, 10).addWafermap(mapA);
        try {
            wafer.findWafermapWithName("b");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            wafer.setPassdies(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void wafersSortByNumber() {
        // Integer.MIN_VALUE checks the order at the edge of the int range, where comparing numbers
        // by subtraction would overflow and put this wafer last.
        final WaferVO low = new WaferVO(null, Integer.MIN_VALUE, null);
        final WaferVO one = new WaferVO(null, 1, null);
        final WaferVO two = new WaferVO(null, 2, null);
        final List<WaferVO> wafers = new ArrayList<WaferVO>(Arrays.asList(two, one, low));

        Collections.sort(wafers);

        assertEquals(Arrays.asList(low, one, two), wafers);
    }
}

/*
 * Checks which wafers LotUtils.eachWafer and eachWafermap hand to the caller's function, that a
 * null from the wafermap function drops that map, and that an exception from the function reaches
 * the caller unchanged. The four wafers combine pass dies and wafermaps in the ways that decide
 * whether a wafer is processed.
 */
package com.quariro.dto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableSet;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.dto.WafermapVO;

import org.junit.Test;

public class LotUtilsTest {

    private final WafermapVO keep = new WafermapVO(1L, "keep", null, null);
    private final WafermapVO drop = new WafermapVO(2L, "drop", null, null);

    /**
     * Processed cases: ten pass dies with two maps, and unknown pass dies with one map.
     */
    private final WaferVO passing = new WaferVO(1L, 1, 10).addWafermap(keep).addWafermap(drop);
    private final WaferVO unknownWithMap = new WaferVO(2L, 2, null).addWafermap(keep);
    /**
     * Skipped cases: zero pass dies even with a map, and unknown pass dies with no map.
     */
    private final WaferVO zeroWithMap = new WaferVO(3L, 3, 0).addWafermap(keep);
    private final WaferVO unknownWithoutMap = new WaferVO(4L, 4, null);

    private final LotVO lot = new LotVO(1L, "L1", "AB12345CD", 4, null, null, null,
            ImmutableSet.of(passing, unknownWithMap, zeroWithMap, unknownWithoutMap), null);

    @Test
    public void eachWaferProcessesWafersWithPassdiesOrWafermaps() throws Exception {
        final LotVO processed = LotUtils.eachWafer(lot, new LotUtils.WaferFunction() {
            @Override
            public WaferVO apply(LotVO l, WaferVO wafer) {
                return wafer.addProperty("lot", l.getName());
            }
        });

        // The two skipped wafers appear in the result unchanged, so eachWafer keeps them in the
        // lot rather than removing them.
        assertEquals(ImmutableSet.of(passing.addProperty("lot", "L1"), unknownWithMap.addProperty("lot", "L1"),
                zeroWithMap, unknownWithoutMap), processed.getWafers());
    }

    @Test
    public void anExceptionFromTheFunctionReachesTheCaller() throws Exception {
        final IllegalStateException thrown = new IllegalStateException();
        try {
            LotUtils.eachWafermap(lot, new LotUtils.WafermapFunction() {
                @Override
                public WafermapVO apply(LotVO l, WaferVO wafer, WafermapVO wafermap) {
                    throw thrown;
                }
            });
            fail();
        } catch (IllegalStateException e) {
            // assertSame shows the very instance thrown inside the function is rethrown, not
            // wrapped or replaced.
            assertSame(thrown, e);
        }
    }

    @Test
    public void eachWafermapChangesOrDropsEachWafermap() throws Exception {
        final LotVO processed = LotUtils.eachWafermap(lot, new LotUtils.WafermapFunction() {
            @Override
            public WafermapVO apply(LotVO l, WaferVO wafer, WafermapVO wafermap) {
                // Returning null for drop removes it from wafer 1, and the format value joins
                // device and wafer number, giving 12345-1 for wafer 1.
                return wafermap == drop ? null : wafermap.addFormat("fmt", l.getDevice() + "-" + wafer.getWafernumber());
            }
        });

        assertEquals(ImmutableSet.of(keep.addFormat("fmt", "12345-1")), processed.findWaferWithNumber(1).getWafermaps());
        assertEquals(ImmutableSet.of(keep.addFormat("fmt", "12345-2")), processed.findWaferWithNumber(2).getWafermaps());
        assertEquals(zeroWithMap, processed.findWaferWithNumber(3));
        assertEquals(unknownWithoutMap, processed.findWaferWithNumber(4));
    }
}

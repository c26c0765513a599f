/*
 * Treats LotVO as an immutable value compared by its fields: every change is checked on a returned
 * copy while the original must still equal a freshly built lot, and a serialization round trip
 * must give back an equal lot. The remaining tests fix how lookups and derived values behave on
 * good and bad input.
 */
package com.quariro.dto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class LotVOTest {

    /**
     * The three wafers cover positive, zero and null pass dies, so findValidWafers is checked
     * against each case.
     */
    private final WaferVO wafer1 = new WaferVO(1L, 1, 10);
    private final WaferVO wafer2 = new WaferVO(2L, 2, 0);
    private final WaferVO wafer3 = new WaferVO(3L, 3, null);

    private LotVO lot() {
        return new LotVO(7L, "L1", "AB12345CD", 25, "org", "probe", "sub",
                ImmutableSet.of(wafer1, wafer2, wafer3), ImmutableMap.of("k", "v"));
    }

    @Test
    public void changesByCopyLeaveTheFirstLotAsItWas() {
        final LotVO lot = lot();

        assertEquals("L2", lot.setName("L2").getName());
        assertEquals("sub2", lot.setSubcontractor("sub2").getSubcontractor());
        assertEquals("probe2", lot.setProbelocation("probe2").getProbelocation());
        assertEquals(ImmutableMap.of("a", "b"), lot.setConfig(ImmutableMap.of("a", "b")).getConfig());
        assertEquals(ImmutableSet.of(wafer1), lot.setWafers(ImmutableSet.of(wafer1)).getWafers());
        final WaferVO wafer4 = new WaferVO(4L, 4, 5);
        assertEquals(ImmutableSet.of(wafer1, wafer2, wafer3, wafer4), lot.addWafer(wafer4).getWafers());
        // Adding under an existing key replaces its value, unlike WafermapVO.addFormat, which
        // refuses a key already present; the chained call shows the second copy keeps the first
        // change.
        assertEquals(ImmutableMap.of("k", "w", "x", "y"),
                lot.addConfigParameter("k", "w").addConfigParameter("x", "y").getConfig());
        assertEquals(new LotVO(7L, "L2", "AB12345CD", 25, "org", "probe", "sub",
                ImmutableSet.of(wafer1, wafer2, wafer3), ImmutableMap.of("k", "v")), lot.setName("L2"));

        // Runs last so every call above had its chance to alter lot; equality with a fresh lot
        // shows none did.
        assertEquals(lot(), lot);
    }

    @Test
    public void deviceComesFromTheItem() {
        assertEquals("12345", lot().getDevice());
        // A null item and AB12345C, one character shorter than the item that yields 12345, must
        // both raise IllegalArgumentException from getDevice.
        for (String item : new String[] {null, "AB12345C"}) {
            try {
                new LotVO(null, null, item, 0, null, null, null, null, null).getDevice();
                fail("item " + item);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void findsWafersByNumberAndValidWafersByPassdies() {
        final LotVO lot = lot();
        assertEquals(wafer2, lot.findWaferWithNumber(2));
        assertTrue(lot.hasWaferWithNumber(3));
        assertFalse(lot.hasWaferWithNumber(9));
        // Only wafer1 with ten pass dies counts as valid; wafer2 with zero and wafer3 with null
        // are left out.
        assertEquals(ImmutableSet.of(wafer1), lot.findValidWafers());
        try {
            lot.findWaferWithNumber(9);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void configIsLookedUpFromGlobalToName() {
        assertArrayEquals(new ConfigNamespace[] {ConfigNamespace.Global, ConfigNamespace.Subcontractor,
                ConfigNamespace.Probelocation, ConfigNamespace.Organization, ConfigNamespace.Device,
                ConfigNamespace.Item, ConfigNamespace.Name}, lot().getFieldOrder());
    }

    @Test
    public void lotSurvivesSerialization() throws Exception {
        final WafermapVO wafermap = new WafermapVO(5L, "map", "th01", ImmutableMap.of("f", "data"));
        // The added wafer carries a wafermap with a format and a property, so the round trip
        // covers the nested objects as well as the lot's own fields.
        final LotVO lot = lot().addWafer(new WaferVO(4L, 4, 5).addWafermap(wafermap).addProperty("p", "q"));

        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(lot);
        out.close();
        final Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(lot, read);
    }
}

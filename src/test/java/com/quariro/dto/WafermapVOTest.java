/*
 * Checks that WafermapVO's external formats are added, looked up and replaced on copies that keep
 * the other fields, and that a duplicate key or an absent one raises IllegalArgumentException.
 */
package com.quariro.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableMap;

import org.junit.Test;

public class WafermapVOTest {

    private final WafermapVO wafermap = new WafermapVO(4L, "map", "map.th01", ImmutableMap.of("f1", "one"));

    @Test
    public void formatsAreAddedFoundAndReplacedByCopy() {
        final WafermapVO added = wafermap.addFormat("f2", "two");
        assertEquals(ImmutableMap.of("f1", "one", "f2", "two"), added.getExternalFormats());
        assertEquals("two", added.findFormat("f2"));
        assertEquals(Long.valueOf(4L), added.getId());

        final WafermapVO th01 = wafermap.setTh01("other.th01");
        assertEquals("other.th01", th01.getTh01());
        // Changing the th01 value carries the external formats over unchanged to the copy.
        assertEquals(wafermap.getExternalFormats(), th01.getExternalFormats());

        final WafermapVO replaced = wafermap.setExternalFormats(ImmutableMap.of("f3", "three"));
        assertEquals(new WafermapVO(4L, "map", "map.th01", ImmutableMap.of("f3", "three")), replaced);

        // Compared last, after three copies were made from wafermap, to show the fixture still
        // holds only f1.
        assertEquals(new WafermapVO(4L, "map", "map.th01", ImmutableMap.of("f1", "one")), wafermap);
    }

    @Test
    public void refusesAFormatAlreadyThereAndAMissingOne() {
        try {
            // f1 is already in the fixture, so adding it again is refused even with a different
            // value.
            wafermap.addFormat("f1", "again");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            wafermap.findFormat("f2");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}

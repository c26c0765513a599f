/*
 * Builds a three-wafer lot, runs it through a LotProcessor that adds a text format to wafermaps
 * via LotUtils.eachWafermap, and prints each wafer's pass dies and formats in wafer-number order.
 */
package com.quariro.dto.example;

import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.dto.WafermapVO;
import com.quariro.dto.processor.LotProcessor;
import com.quariro.dto.utils.LotUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.BasicConfigurator;

/**
 * Example of a caller: a LotProcessor that adds a format to each wafermap of the wafers
 * LotUtils processes.
 */
public class LotExample {

    public static void main(final String[] args) throws Exception {
        // Adds a console appender to the log4j root logger so log output from the called code is
        // shown.
        BasicConfigurator.configure();

        // Pass dies of 120, 0 and null show which wafers LotUtils hands to the function; by the
        // rule LotUtilsTest checks, wafer 2 with zero pass dies keeps its map without the txt
        // format.
        final LotVO lot = new LotVO(1L, "LOT-1", "AB12345CD", 3, "org", "probe", "sub", null, null)
                .addWafer(new WaferVO(11L, 1, 120)
                        .addWafermap(new WafermapVO(101L, "sort1", "w1-sort1.th01", null))
                        .addWafermap(new WafermapVO(102L, "sort2", "w1-sort2.th01", null)))
                .addWafer(new WaferVO(12L, 2, 0)
                        .addWafermap(new WafermapVO(103L, "sort1", "w2-sort1.th01", null)))
                .addWafer(new WaferVO(13L, 3, null)
                        .addWafermap(new WafermapVO(104L, "sort1", "w3-sort1.th01", null)));

        final LotProcessor processor = new LotProcessor() {
            @Override
            public LotVO process(final LotVO lot) throws Exception {
                return LotUtils.eachWafermap(lot, new LotUtils.WafermapFunction() {
                    @Override
                    public WafermapVO apply(LotVO lot, WaferVO wafer, WafermapVO wafermap) {
                        // For wafer 1's first map the value is 12345/1/sort1, the device coming
                        // from the item AB12345CD.
                        return wafermap.addFormat("txt", lot.getDevice() + "/" + wafer.getWafernumber() + "/" + wafermap.getName());
                    }
                });
            }
        };

        // Copying into a list and sorting uses WaferVO's order by wafer number, so the printout
        // runs 1, 2, 3.
        final List<WaferVO> wafers = new ArrayList<WaferVO>(processor.process(lot).getWafers());
        Collections.sort(wafers);
        for (WaferVO wafer : wafers) {
            System.out.println("wafer " + wafer.getWafernumber() + ", pass dies " + wafer.getPassdies());
            for (WafermapVO wafermap : wafer.getWafermaps()) {
                System.out.println("  " + wafermap.getName() + " formats " + wafermap.getExternalFormats());
            }
        }
    }
}

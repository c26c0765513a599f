/*
 * Applies caller-supplied functions to a lot's wafers, or to every wafermap of those wafers, and
 * rebuilds the collections from the results. eachWafermap wraps its function in a WaferFunction
 * and delegates to eachWafer, so wafermaps are processed only on the wafers that eachWafer
 * selects. Results are gathered in Guava ImmutableSets and installed through the setters, and the
 * setters' return value is passed back. Exceptions from the functions are logged as warnings and
 * rethrown.
 */
package com.quariro.dto.utils;

import com.google.common.collect.ImmutableSet;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.dto.WafermapVO;

import org.apache.log4j.Logger;

public class LotUtils {
    private static final Logger log = Logger.getLogger(LotUtils.class);

    public interface WafermapFunction {
        WafermapVO apply(LotVO lot, WaferVO wafer, WafermapVO wafermap) throws Exception;
    }

    public interface WaferFunction {
        WaferVO apply(LotVO lot, WaferVO wafer) throws Exception;
    }

    public static LotVO eachWafermap(final LotVO lot, final WafermapFunction f) throws Exception {
        if (log.isDebugEnabled()) log.debug("Iterating each wafermap for lot " + lot);

        try {
            // get each wafer
            return eachWafer(lot, new WaferFunction() {
                @Override
                public WaferVO apply(LotVO lot, WaferVO wafer) throws Exception {

                    // and process all of its wafermaps
                    ImmutableSet.Builder<WafermapVO> wafermaps = new ImmutableSet.Builder<>();
                    for (WafermapVO wafermap : wafer.getWafermaps()) {
                        WafermapVO wm = f.apply(lot, wafer, wafermap);
                        // A null result drops that wafermap from the wafer, and results that are
                        // equal to each other collapse into one entry because they are collected
                        // in a set.
                        if (wm != null) wafermaps.add(wm);
                    }
                    return wafer.setWafermaps(wafermaps.build());
                }
            });
        } catch (Exception e) {
            // eachWafer has already logged the exception, so it is logged a second time here.
            log.warn("Exception while iterating wafermaps: ", e);
            throw e;
        }
    }

    public static LotVO eachWafer(final LotVO lot, final WaferFunction f) throws Exception {
        if (log.isDebugEnabled()) log.debug("Iterating each wafer for lot " + lot);

        ImmutableSet.Builder<WaferVO> wafers = new ImmutableSet.Builder<>();
        try {
            for (WaferVO wafer : lot.getWafers()) {
                // process wafers with pass dies, or with wafermaps when pass dies are unknown; keep the rest as they are
                if ((wafer.getPassdies() != null && wafer.getPassdies() > 0) ||
                        wafer.getPassdies() == null && !wafer.getWafermaps().isEmpty()) {
                    // f must not return null, because Guava's ImmutableSet.Builder rejects null
                    // elements with a NullPointerException, which is then logged and rethrown
                    // below.
                    wafers.add(f.apply(lot, wafer));
                } else {
                    wafers.add(wafer);
                }
            }
            return lot.setWafers(wafers.build());
        } catch (Exception e) {
            log.warn("Exception while iterating wafers: ", e);
            throw e;
        }
    }
}

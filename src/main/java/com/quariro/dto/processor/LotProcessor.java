/*
 * Defines one operation that turns a lot into a resulting lot and may throw any exception.
 */
package com.quariro.dto.processor;

import com.quariro.dto.LotVO;

public interface LotProcessor {
    LotVO process(LotVO lot) throws Exception;
}

/*
 * Seven configuration scopes; LotVO.getFieldOrder returns all of them in this declaration order.
 */
package com.quariro.dto;

public enum ConfigNamespace {
    Global,
    Subcontractor,
    Probelocation,
    Organization,
    Device,
    Item,
    Name
}

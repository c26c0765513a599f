/*
 * Lets a type report an ordered array of configuration namespaces.
 */
package com.quariro.dto;

public interface Configurable
{
    public ConfigNamespace[] getFieldOrder();
}

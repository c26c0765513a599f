/*
 * Holds one lot: identifying strings, a declared wafer count, its wafers and a string-to-string
 * config. The constructor turns null wafers or config into empty ones and stores unmodifiable
 * copies, so each instance keeps its own collections. Each set- or add-prefixed method leaves the
 * instance untouched and returns a new LotVO built through that same constructor. The lookups over
 * the wafers find a wafer by its number or keep those with passing dies, and getDevice cuts a
 * fixed slice out of item.
 */
package com.quariro.dto;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;

public class LotVO implements Configurable, Serializable
{

    private static final long serialVersionUID = 1L;

    private final Long id;

    private final String name;

    private final String item;

    /**
     * Stored as given; neither the constructor nor addWafer compares it with the size of wafers.
     */
    private final int wafersInLot;

    private final String organization;

    private final String probelocation;

    private final String subcontractor;

    /**
     * Never null after construction: a null argument becomes an empty, unmodifiable set.
     */
    private final Set<WaferVO> wafers;

    private final Map<String, String> config;

    /**
     * Creates a new instance of a LotVO.
     * @param id the id
     * @param name the name
     * @param item the item
     * @param wafersInLot the number of wafers in this lot
     * @param organization the organization
     * @param probelocation the probelocation
     * @param subcontractor the subcontractor
     * @param wafers a set of wafers that came in this lot. <code>null</code> is allowed and same as
     *            empty set
     * @param config the config of this lot. <code>null</code> is allowed and same as empty
     */
    public LotVO(Long id, String name, String item, int wafersInLot, String organization, String probelocation, String subcontractor, Set<WaferVO> wafers, Map<String, String> config)
    {
        this.id = id;
        this.name = name;
        this.item = item;
        this.wafersInLot = wafersInLot;
        this.organization = organization;
        this.probelocation = probelocation;
        this.subcontractor = subcontractor;

        // Null is swapped for an empty set first because the HashSet copy below would fail on
        // null.
        wafers = wafers == null ? Collections.<WaferVO> emptySet() : wafers;
        // Copying means later edits to the caller's set do not reach this lot, and the
        // unmodifiable wrapper stops getWafers callers from editing it.
        this.wafers = Collections.unmodifiableSet(new HashSet<WaferVO>(wafers));

        config = config == null ? Collections.<String, String> emptyMap() : config;
        this.config = Collections.unmodifiableMap(new HashMap<String, String>(config));
    }

    public Long getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }

    public String getItem()
    {
        return this.item;
    }

    public int getWafersInLot()
    {
        return this.wafersInLot;
    }

    public String getOrganization()
    {
        return this.organization;
    }

    public String getProbelocation()
    {
        return this.probelocation;
    }

    public String getSubcontractor()
    {
        return this.subcontractor;
    }

    public Set<WaferVO> getWafers()
    {
        return this.wafers;
    }

    public Map<String, String> getConfig()
    {
        return this.config;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // getClass rather than instanceof, so a subclass instance never equals a plain LotVO.
        if (o == null || getClass() != o.getClass())
            return false;

        LotVO lotVO = (LotVO) o;

        if (this.wafersInLot != lotVO.wafersInLot)
            return false;
        // Compares all nine fields; config and wafers are compared by content, so lots whose wafer
        // sets were built separately but are equal still count as equal.
        if (this.config != null ? !this.config.equals(lotVO.config) : lotVO.config != null)
            return false;
        if (this.id != null ? !this.id.equals(lotVO.id) : lotVO.id != null)
            return false;
        if (this.item != null ? !this.item.equals(lotVO.item) : lotVO.item != null)
            return false;
        if (this.name != null ? !this.name.equals(lotVO.name) : lotVO.name != null)
            return false;
        if (this.organization != null ? !this.organization.equals(lotVO.organization) : lotVO.organization != null)
            return false;
        if (this.probelocation != null ? !this.probelocation.equals(lotVO.probelocation) : lotVO.probelocation != null)
            return false;
        if (this.subcontractor != null ? !this.subcontractor.equals(lotVO.subcontractor) : lotVO.subcontractor != null)
            return false;
        if (this.wafers != null ? !this.wafers.equals(lotVO.wafers) : lotVO.wafers != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Uses the same nine fields as equals, each folded in as 31 * result + hash, so equal lots
        // hash alike; for example id 2 and a null name give 31 * 2 + 0 = 62 after two steps.
        int result = this.id != null ? this.id.hashCode() : 0;
        result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
        result = 31 * result + (this.item != null ? this.item.hashCode() : 0);
        result = 31 * result + this.wafersInLot;
        result = 31 * result + (this.organization != null ? this.organization.hashCode() : 0);
        result = 31 * result + (this.probelocation != null ? this.probelocation.hashCode() : 0);
        result = 31 * result + (this.subcontractor != null ? this.subcontractor.hashCode() : 0);
        result = 31 * result + (this.wafers != null ? this.wafers.hashCode() : 0);
        result = 31 * result + (this.config != null ? this.config.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "LotVO{" + "id=" + this.id + ", name='" + this.name + '\'' + ", item='" + this.item + '\'' + ", wafersInLot=" + this.wafersInLot + ", organization='" + this.organization + '\'' + ", probelocation='"
                + this.probelocation + '\'' + ", subcontractor='" + this.subcontractor + '\'' + ", wafers=" + this.wafers + ", config=" + this.config + '}';
    }

    public LotVO addWafer(final WaferVO wafer)
    {
        // The builder keeps the current wafers and appends the new one; an equal wafer already
        // present is not added twice, and a null wafer makes Guava throw NullPointerException. The
        // constructor then copies the set into a HashSet, so insertion order is not kept.
        final ImmutableSet<WaferVO> wafers = ImmutableSet.<WaferVO>builder().addAll(this.wafers).add(wafer).build();

        return new LotVO(this.id, this.name, this.item, this.wafersInLot, this.organization, this.probelocation, this.subcontractor, wafers, this.config);
    }

    @Override
    public ConfigNamespace[] getFieldOrder()
    {
        // A fresh array per call, so a caller that rewrites it cannot change what later calls
        // return; the order runs Global through Name.
        return new ConfigNamespace[] {ConfigNamespace.Global, ConfigNamespace.Subcontractor, ConfigNamespace.Probelocation, ConfigNamespace.Organization, ConfigNamespace.Device, ConfigNamespace.Item,
                ConfigNamespace.Name};
    }

    /**
     * Returns the device from the item.
     * @return the device
     * @throws IllegalArgumentException when item is <code>null</code> or shorter than 9 characters
     */
    public String getDevice() {
        // For item "AB12345CD" the length is 9, so the checks pass and indices 2 to 6 give
        // "12345"; an 8-character item fails the check even though the slice itself would fit.
        Validate.notNull(this.item, "The item can't be null!");
        Validate.isTrue(this.item.length() >= 9, "The item can't have less then 9 numbers.");
        return this.item.substring(2, 7);
    }

    public WaferVO findWaferWithNumber(final int number) {
        // Linear scan in HashSet iteration order; if several wafers share a number, which one
        // comes back is not fixed.
        for(WaferVO w : this.wafers) {
            // The null check comes first because comparing a null Integer with an int would unbox
            // it and throw NullPointerException.
            if(w.getWafernumber() != null && w.getWafernumber() == number) {
                return w;
            }
        }
        throw new IllegalArgumentException("Invalid wafer number");
    }

    public boolean hasWaferWithNumber(final int number) {
        // Uses the IllegalArgumentException from findWaferWithNumber as the not-found signal, so
        // each miss costs an exception.
        try {
            this.findWaferWithNumber(number);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public LotVO setWafers(final Set<WaferVO> wafers) {
        // Passing null gives a lot with no wafers, as the constructor treats null as empty.
        return new LotVO(this.id, this.name, this.item, this.wafersInLot, this.organization, this.probelocation, this.subcontractor, wafers, this.config);
    }

    public LotVO setConfig(Map<String, String> config) {
        return new LotVO(this.id, this.name, this.item, this.wafersInLot, this.organization, this.probelocation, this.subcontractor, this.wafers, config);
    }

    public LotVO setName(String name) {
        return new LotVO(this.id, name, this.item, this.wafersInLot, this.organization, this.probelocation, this.subcontractor, this.wafers, this.config);
    }

    public LotVO setSubcontractor(String subcontractor) {
        return new LotVO(this.id, this.name, this.item, this.wafersInLot, this.organization, this.probelocation, subcontractor, this.wafers, this.config);
    }

    public Set<WaferVO> findValidWafers() {
        return ImmutableSet.copyOf(Iterables.filter(wafers, new Predicate<WaferVO>() {
            @Override
            public boolean apply(final WaferVO w) {
                // Wafers with passdies null or 0 are dropped: of three wafers with passdies null,
                // 0 and 5, only the one with 5 is returned.
                return w.getPassdies() != null && w.getPassdies() > 0;
            }
        }));
    }

    public LotVO setProbelocation(String probelocation) {
        return new LotVO(this.id, this.name, this.item, this.wafersInLot, this.organization, probelocation, this.subcontractor, this.wafers, this.config);
    }

    /**
     * Creates a new lotVO which contains the added config parameter.
     *
     * @param key Name of the parameter
     * @param value Value of the parameter
     * @return a new lotVO with the extra parameter
     */
    public LotVO addConfigParameter(final String key, final String value) {
        // Works on a copy so this lot's config stays as is; putting an existing key overwrites its
        // value in the new lot.
        final HashMap<String, String> config = new HashMap<String, String>(this.config);
        config.put(key, value);
        return new LotVO(this.id, this.name, this.item, this.wafersInLot, this.organization, this.probelocation, this.subcontractor, this.wafers, config);
    }
}

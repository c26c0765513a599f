package com.quariro.dto;

import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * Value Object class that represents a wafer.
 *
 * NOTE: the class has a natural ordering that is inconsistent with equals.
 */
public class WaferVO implements Serializable, Comparable<WaferVO> {

    private static final long serialVersionUID = 1L;

    /**
     * Id of this wafer. Can be <code>null</code>.
     */
    private final Long id;

    /**
     * The wafernumber.
     */
    private final Integer wafernumber;

    /**
     * The passdies.
     */
    private final Integer passdies;

    /**
     * All the validation messages. When there are no messages the size is 0. It is never
     * <code>null</code>.
     */
    private final Set<String> validationMessages;

    /**
     * All the wafermaps on this wafer.
     */
    private final Set<WafermapVO> wafermaps;

    /**
     * Never null; the constructor replaces null with an empty map.
     */
    private final Map<String, String> properties;

    /**
     *
     * The constructor for a wafer.
     *
     */
    public WaferVO(final Long id, final Integer wafernumber, final Integer passdies,
            Set<String> validationMessages, Set<WafermapVO> wafermaps, Map<String, String> properties) {
        this.id = id;
        this.wafernumber = wafernumber;
        this.passdies = passdies;

        // Null collections become empty ones and every collection is copied and wrapped, so no
        // getter returns null or a mutable view.
        validationMessages = validationMessages == null ? Collections.<String> emptySet()
                : validationMessages;
        this.validationMessages = Collections
                .unmodifiableSet(new HashSet<String>(validationMessages));

        wafermaps = wafermaps == null ? Collections.<WafermapVO> emptySet() : wafermaps;
        this.wafermaps = Collections.unmodifiableSet(new HashSet<WafermapVO>(wafermaps));

        properties = properties == null ? Collections.<String, String> emptyMap() : properties;
        this.properties = Collections.unmodifiableMap(new HashMap<String, String>(properties));
    }

    /**
     * Convenience form with empty messages, wafermaps and properties.
     */
    public WaferVO(final Long id, final Integer wafernumber, final Integer passdies) {
        this(id, wafernumber, passdies, Collections.<String> emptySet(),
                Collections.<WafermapVO> emptySet(), Collections.<String, String> emptyMap());
    }

    public Long getId() {
        return this.id;
    }

    public Integer getWafernumber() {
        return this.wafernumber;
    }

    public Integer getPassdies() {
        return this.passdies;
    }

    public Set<String> getValidationMessages() {
        return this.validationMessages;
    }

    public Set<WafermapVO> getWafermaps() {
        return this.wafermaps;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses instanceof, unlike LotVO, so a subclass instance can equal a WaferVO.
        if (!(o instanceof WaferVO))
            return false;

        WaferVO waferVO = (WaferVO) o;

        if (this.id != null ? !this.id.equals(waferVO.id) : waferVO.id != null)
            return false;
        if (this.passdies != null ? !this.passdies.equals(waferVO.passdies) : waferVO.passdies != null)
            return false;
        if (this.properties != null ? !this.properties.equals(waferVO.properties) : waferVO.properties != null)
            return false;
        if (this.validationMessages != null ? !this.validationMessages
                .equals(waferVO.validationMessages) : waferVO.validationMessages != null)
            return false;
        if (this.wafermaps != null ? !this.wafermaps.equals(waferVO.wafermaps)
                : waferVO.wafermaps != null)
            return false;
        if (this.wafernumber != null ? !this.wafernumber.equals(waferVO.wafernumber)
                : waferVO.wafernumber != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = this.id != null ? this.id.hashCode() : 0;
        result = 31 * result + (this.wafernumber != null ? this.wafernumber.hashCode() : 0);
        result = 31 * result + (this.passdies != null ? this.passdies.hashCode() : 0);
        result = 31 * result + (this.validationMessages != null ? this.validationMessages.hashCode()
                : 0);
        result = 31 * result + (this.wafermaps != null ? this.wafermaps.hashCode() : 0);
        result = 31 * result + (this.properties != null ? this.properties.hashCode()
                : 0);
        return result;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("WaferVO");
        sb.append("{id=").append(this.id);
        sb.append(", wafernumber=").append(this.wafernumber);
        sb.append(", passdies=").append(this.passdies);
        sb.append(", validationMessages=").append(this.validationMessages);
        sb.append(", wafermaps=").append(this.wafermaps);
        sb.append(", properties=").append(this.properties);
        sb.append('}');
        return sb.toString();
    }

    public WaferVO addValidationMessage(final String validationMessage) {
        // The builder removes duplicate messages and throws on a null message.
        final ImmutableSet<String> validationMessages = ImmutableSet
                .<String>builder()
                .addAll(this.validationMessages)
                .add(validationMessage)
                .build();

        return new WaferVO(
                this.id,
                this.wafernumber,
                this.passdies,
                validationMessages,
                this.wafermaps,
                this.properties
        );
    }

    public WaferVO addWafermap(final WafermapVO wafermap) {
        final ImmutableSet<WafermapVO> wafermaps = ImmutableSet.<WafermapVO>builder()
                .addAll(this.wafermaps)
                .add(wafermap)
                .build();

        return new WaferVO(
                this.id,
                this.wafernumber,
                this.passdies,
                this.validationMessages,
                wafermaps,
                this.properties
        );
    }

    /**
     * Copy the wafer together with an updated wafermap within the set.
     *
     * @param original the wafermap that will be replaced
     * @param updated the new wafermap that should be within the set instead of the original
     * @return the wafer with updated wafermaps
     * @throws AssertionError when the original wafermap is not (equal to) one within the set.
     */
    public WaferVO updateWafer(final WafermapVO original, final WafermapVO updated) {
        final Set<WafermapVO> wafermaps = new HashSet<WafermapVO>(this.wafermaps);
        // The AssertionError fires whenever original is absent, whether or not JVM assertions are
        // enabled.
        if(!wafermaps.contains(original))
        {
            throw new AssertionError("Wafer " + this + " does not contain wafermap " + original);
        }
        wafermaps.remove(original);
        // If updated equals a map already in the set, the result has one wafermap fewer than
        // before.
        wafermaps.add(updated);

        return new WaferVO(this.id, this.wafernumber, this.passdies, this.validationMessages, wafermaps, this.properties);
    }

    public WafermapVO findWafermapWithName(final String name) {
        for(WafermapVO w : wafermaps) {
            // A wafermap with a null name throws NullPointerException here; when names collide,
            // whichever match iteration reaches first is returned.
            if(w.getName().equals(name)) {
                return w;
            }
        }

        throw new IllegalArgumentException(String.format("Wafermap with name %s not found.", name));
    }

    /**
     * Copy that replaces the wafermaps.
     * @param wafermaps the new wafermaps
     * @return an newly created instance of WaferVO
     */
    public WaferVO setWafermaps(final Set<WafermapVO> wafermaps)
    {
        return new WaferVO(this.id, this.wafernumber, this.passdies, this.validationMessages, wafermaps, this.properties);
    }

    /**
     * Sets the number of passing dies.
     * @param passdies the number of passing dies
     * @return an instance of this class, with changed passdies
     */
    public WaferVO setPassdies(final int passdies) {
        // Zero is accepted, yet findValidWafers in LotVO treats a wafer with zero passdies as
        // invalid.
        Validate.isTrue(passdies >= 0, "The passdies should be a positive number.");
        return new WaferVO(this.id, this.wafernumber, passdies, this.validationMessages, this.wafermaps, this.properties);
    }

    /**
     * Add a property.
     * @param key the key
     * @param value the value
     * @return an instance of this class, with extended properties
     */
    public WaferVO addProperty(final String key, final String value) {
        final Map<String, String> properties = new HashMap<String, String>(this.properties);
        properties.put(key, value);
        return new WaferVO(this.id, this.wafernumber, this.passdies, this.validationMessages, this.wafermaps, Collections.unmodifiableMap(properties));
    }

    @Override
    public int compareTo(final WaferVO other)
    {
        // Ordering by wafer number alone is why the natural ordering disagrees with equals. Null
        // numbers throw on unboxing.
        return Integer.compare(this.wafernumber, other.wafernumber);
    }

}

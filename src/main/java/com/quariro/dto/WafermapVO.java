/*
 * Holds one wafermap: an id that may be null, a name, a TH01 file name and a map from format to a
 * wafermap string in that format. The constructor turns a null map into an empty one and keeps an
 * unmodifiable copy. addFormat, setTh01 and setExternalFormats return new instances built through
 * that constructor, leaving the original unchanged, and findFormat looks one format up, throwing
 * when it is absent.
 */
package com.quariro.dto;

import com.google.common.collect.ImmutableMap;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Value Object class that represents a wafermap.
 */
public class WafermapVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id of this wafermap. Can be <code>null</code>.
     */
    private final Long id;

    /**
     * The name of this wafermap.
     */
    private final String name;

    /**
     * The TH01 file name.
     */
    private final String th01;

    /**
     * The wafermap in external formats, keyed by format.
     */
    private final Map<String, String> externalFormats;

    /**
     * Instance constructor.
     *
     * @param id the id
     * @param name the wafermap name
     * @param th01 the TH01-filename
     * @param externalFormats <code>null</code> is allowed and same as empty
     */
    public WafermapVO(final Long id, final String name, final String th01, Map<String, String> externalFormats) {
        this.id = id;
        this.name = name;
        this.th01 = th01;

        // Null is swapped for an empty map first because the HashMap copy below would fail on
        // null; the copy keeps later edits to the caller's map out.
        externalFormats = externalFormats == null ? Collections.<String, String> emptyMap()
                : externalFormats;
        this.externalFormats = Collections
                .unmodifiableMap(new HashMap<String, String>(externalFormats));
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getTh01() {
        return this.th01;
    }

    public Map<String, String> getExternalFormats() {
        return this.externalFormats;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        // instanceof, unlike the getClass check in LotVO, lets a subclass instance equal a plain
        // WafermapVO.
        if (!(o instanceof WafermapVO))
            return false;

        final WafermapVO that = (WafermapVO) o;

        if (this.externalFormats != null ? !this.externalFormats.equals(that.externalFormats)
                : that.externalFormats != null)
            return false;
        if (this.id != null ? !this.id.equals(that.id) : that.id != null)
            return false;
        if (this.name != null ? !this.name.equals(that.name) : that.name != null)
            return false;
        if (this.th01 != null ? !this.th01.equals(that.th01) : that.th01 != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds id, name, th01 and externalFormats with factor 31, the same four fields equals
        // compares, so equal wafermaps hash alike.
        int result = this.id != null ? this.id.hashCode() : 0;
        result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
        result = 31 * result + (this.th01 != null ? this.th01.hashCode() : 0);
        result = 31 * result
                + (this.externalFormats != null ? this.externalFormats.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("WafermapVO");
        sb.append("{id=").append(this.id);
        sb.append(", name='").append(this.name).append('\'');
        sb.append(", th01='").append(this.th01).append('\'');
        sb.append(", externalFormats=").append(this.externalFormats);
        sb.append('}');
        return sb.toString();
    }

    public WafermapVO addFormat(final String format, final String wafermap)
    {
        // Guava's builder throws IllegalArgumentException at build() when format is already a key,
        // and NullPointerException on a null format or wafermap, so this only adds new formats.
        final ImmutableMap<String, String> externalFormats = ImmutableMap.<String, String>builder()
                .putAll(this.externalFormats)
                .put(format, wafermap)
                .build();

        return new WafermapVO(this.id, this.name, this.th01, externalFormats);
    }

    public String findFormat(final String format) {
        final String wafermap = this.externalFormats.get(format);
        // A format mapped to null in the given map is reported as not found, just like an absent
        // one.
        if(wafermap == null) {
            throw new IllegalArgumentException(String.format("Wafermap for format '%s' not found.", format));
        }

        return wafermap;
    }

    public WafermapVO setTh01(final String th01) {
        return new WafermapVO(this.id, this.name, th01, this.externalFormats);
    }

    /**
     * Replaces all formats at once; null gives an empty map, and unlike addFormat an existing key
     * can be changed this way.
     */
    public WafermapVO setExternalFormats(final Map<String, String> externalFormats)
    {
        return new WafermapVO(this.id, this.name, this.th01, externalFormats);
    }
}

// Stand-in for the RecyclerView adapter helper library's SectionEntity: one row of a sectioned list,
// either a section header (isHeader, header) or a content row wrapping t.
package com.ralnevex.library.adapter.base.entity;

public class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}

// Stand-in for the AMap search SDK's BusLineQuery: what a bus line search looks for.
package com.amap.api.services.busline;

public class BusLineQuery {
    private final String query;
    private final SearchType category;
    private final String city;
    private int pageSize = 10;
    private int pageNumber;

    public BusLineQuery(String query, SearchType category, String city) {
        this.query = query;
        this.category = category;
        this.city = city;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getQueryString() {
        return query;
    }

    public String getCity() {
        return city;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Only BY_LINE_NAME is defined here; the SDK's SearchType also has BY_LINE_ID.
     */
    public enum SearchType {
        BY_LINE_NAME
    }
}

// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode): the
// address of a position.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final String address;

    /** A found address, or RESULT_NOT_FOUND when address is null. */
    ReverseGeoCodeResult(String address) {
        super(address == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}

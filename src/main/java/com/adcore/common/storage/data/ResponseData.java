/*
 * Immutable holder for the advertising id that AdIdFetcher hands to ResponseListener.
 */
package com.adcore.common.storage.data;

public class ResponseData {
    private final String adId;

    public ResponseData(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}

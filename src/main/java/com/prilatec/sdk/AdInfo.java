/*
 * Mutable set of string fields for one waterfall entry, all starting as "". The constructor only
 * splits the zone. BaseAdView's AdViewTask builds its entries with an empty zone and fills them
 * through the setters.
 */
package com.prilatec.sdk;

/**
 * One waterfall entry, or the zone a waterfall is asked for. A zone written "area#N" keeps only
 * the entry whose order is N.
 */
public class AdInfo {
    private String areaIdx = "";
    private String adid = "";
    private String mainAreaIdx = "";
    private String width = "";
    private String height = "";
    private String adCode = "";
    private String pubId = "";
    private String adType = "";
    private String advIdx = "";
    private String order = "";
    private String advPrice = "";
    private String adUnitId = "";
    private String directNo = "";

    /**
     * A null zone throws NullPointerException at indexOf.
     */
    public AdInfo(String zone) {
        // Example: "12#3" gives areaIdx "12" and directNo "3". "12" and "12#" both leave directNo
        // "". Only the first '#' splits, so "1#2#3" gives directNo "2#3".
        int mark = zone.indexOf('#');
        if (mark < 0) {
            this.areaIdx = zone;
        } else {
            this.areaIdx = zone.substring(0, mark);
            this.directNo = zone.substring(mark + 1);
        }
    }

    public String getAreaIdx() {
        return areaIdx;
    }

    public void setAreaIdx(String areaIdx) {
        this.areaIdx = areaIdx;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getMainAreaIdx() {
        return mainAreaIdx;
    }

    public void setMainAreaIdx(String mainAreaIdx) {
        this.mainAreaIdx = mainAreaIdx;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Joins the two values with 'x': width "320" and height "50" give "320x50", and with neither
     * set the result is just "x".
     */
    public String getSize() {
        return width + "x" + height;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getPubId() {
        return pubId;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdvIdx() {
        return advIdx;
    }

    public void setAdvIdx(String advIdx) {
        this.advIdx = advIdx;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getAdvPrice() {
        return advPrice;
    }

    public void setAdvPrice(String advPrice) {
        this.advPrice = advPrice;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * directNo has no setter; only the constructor sets it.
     */
    public String getDirectNo() {
        return directNo;
    }

    @Override
    public String toString() {
        // adCode, adid and directNo are left out of this text.
        return "AdInfo{areaIdx=" + areaIdx + ", mainAreaIdx=" + mainAreaIdx + ", adType=" + adType
                + ", order=" + order + ", advIdx=" + advIdx + ", advPrice=" + advPrice + ", size=" + getSize()
                + ", pubId=" + pubId + ", adUnitId=" + adUnitId + "}";
    }
}

/*
 * Holds serializable label data for an ad: totals, area and site names, per-ad lists, impression,
 * eCPM and revenue strings, the current network, an admin flag and a map of items. Values are
 * written through plain setters. Only getLabelEcpm and getCurrNetNm read them back, and toString
 * prints every field. getLabelEcpm swaps a missing value for "-" and keeps it.
 */
package com.prilatec.sdk.label;

import com.prilatec.sdk.label.item.ItemInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LabelEntry implements Serializable {
    private String totalEcpm;
    private String totalRev;
    private String labelEcpm;
    private String areaIdx;
    private String areaNm;
    private String type;
    private String ciTier;
    private String ciSiteNm;
    private String siteNm;
    private String opType;

    /**
     * Each list is kept by reference exactly as passed to its setter, with no copy, so later
     * changes made by the caller show up here and in toString.
     */
    private List<String> adOrder;
    private List<String> adEcpm;
    private List<String> adFill;

    private List<String> adIdArr;
    private List<String> adOrderInAds;

    private String imp;
    private String impValue;
    private String ecpm;
    private String ecpmValue;
    private String rev;
    private String revValue;

    private String region;

    private String currNetIdx;
    private String currNetNm;
    private String adId;

    /**
     * Written by setAdmin and printed by toString as isAdmin.
     */
    private boolean isAdmin;

    private ItemInfo itemInfo;

    /**
     * Stored by reference as given to setItemMap; keys and values are not checked.
     */
    private Map<String, ItemInfo> itemMap;

    /**
     * Replaces a null value with "-" and stores it, so after the first call toString shows "-"
     * instead of null. Calling setLabelEcpm(null) brings the fallback back on the next read.
     */
    public String getLabelEcpm() {
        if(labelEcpm == null )
            labelEcpm = "-";
        return labelEcpm;
    }


    public void setTotalEcpm(String totalEcpm) {
        this.totalEcpm = totalEcpm;
    }

    public void setAdOrder(List<String> adOrder) {
        this.adOrder = adOrder;
    }

    public void setItemMap(Map<String, ItemInfo> itemMap) {
        this.itemMap = itemMap;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public String getCurrNetNm() {
        return currNetNm;
    }

    public void setLabelEcpm(String labelEcpm) {
        this.labelEcpm = labelEcpm;
    }

    public void setAdEcpm(List<String> adEcpm) {
        this.adEcpm = adEcpm;
    }

    public void setTotalRev(String totalRev) {
        this.totalRev = totalRev;
    }

    public void setAdFill(List<String> adFill) {
        this.adFill = adFill;
    }

    public void setAreaIdx(String areaIdx) {
        this.areaIdx = areaIdx;
    }

    public void setAdOrderInAds(List<String> adOrderInAds) {
        this.adOrderInAds = adOrderInAds;
    }

    public void setAreaNm(String areaNm) {
        this.areaNm = areaNm;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCiTier(String ciTier) {
        this.ciTier = ciTier;
    }

    public void setCiSiteNm(String ciSiteNm) {
        this.ciSiteNm = ciSiteNm;
    }

    public void setSiteNm(String siteNm) {
        this.siteNm = siteNm;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setImp(String imp) {
        this.imp = imp;
    }

    public void setImpValue(String impValue) {
        this.impValue = impValue;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public void setEcpmValue(String ecpmValue) {
        this.ecpmValue = ecpmValue;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public void setRevValue(String revValue) {
        this.revValue = revValue;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCurrNetIdx(String currNetIdx) {
        this.currNetIdx = currNetIdx;
    }

    public void setCurrNetNm(String currNetNm) {
        this.currNetNm = currNetNm;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Prints the raw fields, so labelEcpm shows null unless getLabelEcpm has already filled it in.
     * itemInfo and the items in itemMap print through ItemInfo, which has no toString of its own,
     * so they appear in Object's default class-name-and-hash form.
     */
    @Override
    public String toString() {
        return "LabelEntry{" +
                "totalEcpm='" + totalEcpm + '\'' +
                ", labelEcpm='" + labelEcpm + '\'' +
                ", totalRev='" + totalRev + '\'' +
                ", areaIdx='" + areaIdx + '\'' +
                ", areaNm='" + areaNm + '\'' +
                ", type='" + type + '\'' +
                ", ciTier='" + ciTier + '\'' +
                ", ciSiteNm='" + ciSiteNm + '\'' +
                ", siteNm='" + siteNm + '\'' +
                ", opType='" + opType + '\'' +
                ", adOrder=" + adOrder +
                ", adEcpm=" + adEcpm +
                ", adFill=" + adFill +
                ", adIdArr=" + adIdArr +
                ", adOrderInAds=" + adOrderInAds +
                ", imp='" + imp + '\'' +
                ", impValue='" + impValue + '\'' +
                ", ecpm='" + ecpm + '\'' +
                ", ecpmValue='" + ecpmValue + '\'' +
                ", rev='" + rev + '\'' +
                ", revValue='" + revValue + '\'' +
                ", region='" + region + '\'' +
                ", currNetIdx='" + currNetIdx + '\'' +
                ", currNetNm='" + currNetNm + '\'' +
                ", isAdmin=" + isAdmin +
                ", adId='" + adId + '\'' +
                ", itemInfo=" + itemInfo +
                ", itemMap=" + itemMap +
                '}';
    }
}

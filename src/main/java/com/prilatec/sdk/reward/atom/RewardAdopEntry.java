package com.prilatec.sdk.reward.atom;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One ADOP video reward, read by Gson from the entry's ad code JSON: in is the video URL, re the
 * end card image URL, clk the click destination; the rest are tracking parameters.
 */
public class RewardAdopEntry implements Serializable {
    /**
     * Gson fills videoUrl from the JSON key "in". Keys missing from the JSON leave their fields
     * null.
     */
    @SerializedName("in")
    private String videoUrl;
    private String re;
    private String clk;
    private String ui;
    private String gi;
    private String ci;
    private String cmi;
    private String ti;
    private String ii;
    private String igi;
    private String area_idx;
    private String tp;
    private String tar_price_agency;
    private String tar_price_fee;
    private String tar_price_adop;
    private String tr;

    /**
     * Named after the JSON key "in", not the field.
     */
    public String getIn() {
        return videoUrl;
    }

    public String getRe() {
        return re;
    }

    public String getClk() {
        return clk;
    }

    public String getUi() {
        return ui;
    }

    public String getGi() {
        return gi;
    }

    public String getCi() {
        return ci;
    }

    public String getCmi() {
        return cmi;
    }

    public String getTi() {
        return ti;
    }

    public String getIi() {
        return ii;
    }

    public String getIgi() {
        return igi;
    }

    public String getArea_idx() {
        return area_idx;
    }

    public String getTp() {
        return tp;
    }

    public String getTar_price_agency() {
        return tar_price_agency;
    }

    public String getTar_price_fee() {
        return tar_price_fee;
    }

    public String getTar_price_adop() {
        return tar_price_adop;
    }

    public String getTr() {
        return tr;
    }
}

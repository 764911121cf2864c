/*
 * Holds eight serializable string fields for one item, written only through setters. It has no
 * getters or toString of its own, so LabelEntry.toString prints it in Object's default form.
 */
package com.prilatec.sdk.label.item;

import java.io.Serializable;

public class ItemInfo implements Serializable {
    /**
     * Each field stays null until its setter is called, and no setter checks or trims its value.
     */
    private String itemId;
    private String itemName;
    private String itemCode;
    private String itemDesc;
    private String itemExtra;
    private String itemFlag;
    private String itemGroup;
    private String itemHash;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setItemExtra(String itemExtra) {
        this.itemExtra = itemExtra;
    }

    public void setItemFlag(String itemFlag) {
        this.itemFlag = itemFlag;
    }

    public void setItemGroup(String itemGroup) {
        this.itemGroup = itemGroup;
    }

    public void setItemHash(String itemHash) {
        this.itemHash = itemHash;
    }
}

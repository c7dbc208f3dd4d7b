/*
 * Holds one bookable bus model as a serializable bean, and ICharteredBusResponse.charteredBusList
 * returns a list of these. Setters store values exactly as given. Each String getter turns a
 * stored null into an empty string, so callers can display or concatenate without null checks.
 * Identity rests on modelId alone: equals and hashCode ignore every other field.
 */
package com.lorvetro.evop.framework.charteredbus;

import java.io.Serializable;

public class CharteredBusInfo implements Serializable {

    private int modelId;
    private String modelName;
    private String modelCode;
    private String powerType;
    /**
     * Kept as an int, unlike the String fields, so its getter does no null mapping and an unset
     * value reads as 0.
     */
    private int specExplain;
    /**
     * The price is held as text, so an unset price reads as "" rather than 0.
     */
    private String modelPrice;
    private String modelPhoto;
    private String contactWay;
    private String modelDetailsUrl;

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        // Returns "" when unset, as every String getter here does, so a never-set value cannot be
        // told apart from an empty one.
        return modelName == null ? "" : modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelCode() {
        return modelCode == null ? "" : modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String getPowerType() {
        return powerType == null ? "" : powerType;
    }

    public void setPowerType(String powerType) {
        this.powerType = powerType;
    }

    public int getSpecExplain() {
        return specExplain;
    }

    public void setSpecExplain(int specExplain) {
        this.specExplain = specExplain;
    }

    public String getModelPrice() {
        return modelPrice == null ? "" : modelPrice;
    }

    public void setModelPrice(String modelPrice) {
        this.modelPrice = modelPrice;
    }

    public String getModelPhoto() {
        return modelPhoto == null ? "" : modelPhoto;
    }

    public void setModelPhoto(String modelPhoto) {
        this.modelPhoto = modelPhoto;
    }

    public String getContactWay() {
        return contactWay == null ? "" : contactWay;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

    public String getModelDetailsUrl() {
        return modelDetailsUrl == null ? "" : modelDetailsUrl;
    }

    public void setModelDetailsUrl(String modelDetailsUrl) {
        this.modelDetailsUrl = modelDetailsUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Compares with getClass rather than instanceof, so a subclass instance never equals a
        // CharteredBusInfo, even with the same modelId.
        if (obj == null || getClass() != obj.getClass()) return false;

        CharteredBusInfo CharteredBusInfo = (CharteredBusInfo) obj;

        // Only modelId decides equality: two instances with modelId 7 but different names or
        // prices are equal, so List.contains or a HashSet treats them as one model.
        if (modelId != CharteredBusInfo.modelId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Returns modelId itself, which keeps it consistent with equals; all unset instances have
        // modelId 0, so they share hash 0 and are equal.
        return modelId;
    }

}

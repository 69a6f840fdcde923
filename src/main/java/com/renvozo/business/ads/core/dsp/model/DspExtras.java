/*
 * Carries twelve optional string attributes of an ad, such as download, icon, click and impression
 * addresses, package and version names, a description and source details, each with a plain getter
 * and setter. Nothing is validated or derived: every field starts as null, setters accept any
 * value including null, and getters return exactly what was last set.
 */
package com.renvozo.business.ads.core.dsp.model;

import java.io.Serializable;

/**
 * None of the fields is transient, so serialization writes all twelve.
 */
public class DspExtras implements Serializable {

    /**
     * Fixed so that data serialized by one build can be read by another while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = -3486780914175652354L;

    private String downloadUrl;
    private String packageName;
    private String versionName;
    private String iconUrl;
    private String description;
    private String sourceName;
    private String sourceId;
    private String sourceUrl;
    private String sourceType;
    private String sourceExtra;
    private String clickUrl;
    private String impressionUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceExtra() {
        return sourceExtra;
    }

    public void setSourceExtra(String sourceExtra) {
        this.sourceExtra = sourceExtra;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }
}

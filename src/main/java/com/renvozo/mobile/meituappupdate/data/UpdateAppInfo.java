/*
 * Carries one app update: package name, version code and name, release notes, and a full package
 * plus an optional delta package, each with a path, a size in bytes and an MD5. An attached
 * ErroInfo turns the record into an error reply instead of an update, which isUpToDate reports.
 * AppUpdateInfoDbHelper writes these fields to matching columns and rebuilds a record from them,
 * but it never stores the ErroInfo. Without an ErroInfo, the record reads as not up to date.
 */
package com.renvozo.mobile.meituappupdate.data;

import android.text.TextUtils;

import java.io.Serializable;

public class UpdateAppInfo implements Serializable {

    /**
     * 序列化id
     */
    private static final long serialVersionUID = 5747211842459348924L;

    /**
     * A non-null value marks this record as an error reply; toString leaves it out.
     */
    private ErroInfo erroInfo;

    /**
     * Kept as an int and written unchanged to the is_force column; no constants name its values.
     */
    private int isForce;
    /* 软件包名 */
    private String package_name;
    /* 软件版本号 */
    private int version_code;
    /* 软件版本名 */
    private String version_name;
    /* 更新日志 */
    private String release_notes;
    /* 全量 路径 */
    private String full_path;
    /* 全量 大小 */
    private long full_size;
    /* 全量 md5 */
    private String full_md5;
    /* 增量 路径 */
    private String delta_path;
    /* 增量 大小 */
    private long delta_size;
    /* 增量 md5 */
    private String delta_md5;

    /**
     * Both a non-empty delta path and a positive delta size are needed, so a record whose path is
     * set but whose size is 0 returns false.
     */
    public boolean isDeltaUpdate() {
        return !TextUtils.isEmpty(delta_path) && delta_size > 0;
    }

    /**
     * True whenever any ErroInfo is attached, whatever its code, so a record rebuilt by
     * AppUpdateInfoDbHelper.queryAppInfo, which sets no ErroInfo, reports false.
     */
    public boolean isUpToDate() {
        return getErroInfo() != null;
    }

    public int isForce() {
        return isForce;
    }

    public void setForce(int force) {
        isForce = force;
    }

    public String getPackageName() {
        return package_name;
    }

    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }

    public int getVersionCode() {
        return version_code;
    }

    public void setVersionCode(int version_code) {
        this.version_code = version_code;
    }

    public String getVersionName() {
        return version_name;
    }

    public void setVersionName(String version_name) {
        this.version_name = version_name;
    }

    public String getReleaseNotes() {
        return release_notes;
    }

    public void setReleaseNotes(String release_notes) {
        this.release_notes = release_notes;
    }

    public String getDeltaPath() {
        return delta_path;
    }

    public void setDeltaPath(String delta_path) {
        this.delta_path = delta_path;
    }

    public long getDeltaSize() {
        return delta_size;
    }

    public void setDeltaSize(long delta_size) {
        this.delta_size = delta_size;
    }

    public String getDeltaMd5() {
        return delta_md5;
    }

    public void setDeltaMd5(String delta_md5) {
        this.delta_md5 = delta_md5;
    }

    public String getFullPath() {
        return full_path;
    }

    public void setFullPath(String full_path) {
        this.full_path = full_path;
    }

    public long getFullSize() {
        return full_size;
    }

    public void setFullSize(long full_size) {
        this.full_size = full_size;
    }

    public String getFullMd5() {
        return full_md5;
    }

    public void setFullMd5(String full_md5) {
        this.full_md5 = full_md5;
    }

    public ErroInfo getErroInfo() {
        return erroInfo;
    }

    public void setErroInfo(ErroInfo erroInfo) {
        this.erroInfo = erroInfo;
    }

    @Override
    public String toString() {
        // Lists every field except erroInfo, one per line, and labels the two sizes in bytes.
        return "isForce:==========" + isForce()
                + "\npackage_name:==========" + getPackageName()
                + "\nversion_code:==========" + getVersionCode()
                + "\nversion_name:==========" + getVersionName()
                + "\nrelease_notes:==========" + getReleaseNotes()
                + "\nfull_path:==========" + getFullPath()
                + "\nfull_size:(byte)==========" + getFullSize()
                + "\nfull_md5:==========" + getFullMd5()
                + "\ndelta_path:==========" + getDeltaPath()
                + "\ndelta_size:(byte)==========" + getDeltaSize()
                + "\ndelta_md5:==========" + getDeltaMd5();
    }

}

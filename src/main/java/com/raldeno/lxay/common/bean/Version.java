/*
 * Holds one version record of id, version string, platform, type, URL and date, all as Strings;
 * only the version and URL setters trim whitespace, passing null through unchanged.
 */
package com.raldeno.lxay.common.bean;

public class Version {
    private String id;
    
    private String sysVersioin;

    private String sysPlatform;

    private String sysType;

    private String sysUrl;

    private String sysDate;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSysVersioin() {
        return sysVersioin;
    }

    public void setSysVersioin(String sysVersioin) {
        // Trimming here makes a padded version string compare equal to the same text without
        // surrounding spaces.
        this.sysVersioin = sysVersioin == null ? null : sysVersioin.trim();
    }

    public String getSysPlatform() {
        return sysPlatform;
    }

    public void setSysPlatform(String sysPlatform) {
        this.sysPlatform = sysPlatform;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public String getSysUrl() {
        return sysUrl;
    }

    public void setSysUrl(String sysUrl) {
        // The URL is stored trimmed so surrounding whitespace does not end up in the link that is
        // later opened.
        this.sysUrl = sysUrl == null ? null : sysUrl.trim();
    }

    public String getSysDate() {
        return sysDate;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }
}

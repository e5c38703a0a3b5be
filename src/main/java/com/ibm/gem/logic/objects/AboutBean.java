/*
 * Carries the values for an about view as a mutable bean extending JSONAble, and every data field
 * is marked @JSONSerializable. The constructor sets only tagline and licenseInfo. Each getter and
 * setter reads or writes one field directly, with no checks, conversion or defaulting.
 */
package com.ibm.gem.logic.objects;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.hardware.HardwareResource;

public class AboutBean extends JSONAble {
    
    private static final long serialVersionUID = 1L;

    @JSONSerializable
    private String tagline;
    
    @JSONSerializable
    private String version;
    
    @JSONSerializable
    private String licenseInfo;
    
    @JSONSerializable
    private String release;
    
    @JSONSerializable
    private String bundleVersion;
    
    /**
     * Unlike the other fields, which are plain strings, this one holds the nested HardwareVersion
     * type from HardwareResource.
     */
    @JSONSerializable
    private HardwareResource.HardwareVersion hardware;
 
    @JSONSerializable
    private String mtm;
    
    @JSONSerializable
    private String sn;
    
    @JSONSerializable
    private String vrmf;
    
    /**
     * version, release, bundleVersion, hardware, mtm, sn and vrmf are left null here. Callers that
     * need them must set them after construction, or they stay null in the bean.
     */
    public AboutBean(String tagline, String licenseInfo) {
        this.tagline = tagline;
        this.licenseInfo = licenseInfo;
    }
    
    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLicenseInfo() {
        return licenseInfo;
    }

    public void setLicenseInfo(String licenseInfo) {
        this.licenseInfo = licenseInfo;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public HardwareResource.HardwareVersion getHardware() {
        return hardware;
    }

    public void setHardware(HardwareResource.HardwareVersion hardware) {
        this.hardware = hardware;
    }

    public String getMtm() {
        return mtm;
    }

    public void setMtm(String mtm) {
        this.mtm = mtm;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getVrmf() {
        return vrmf;
    }

    public void setVrmf(String vrmf) {
        this.vrmf = vrmf;
    }

}

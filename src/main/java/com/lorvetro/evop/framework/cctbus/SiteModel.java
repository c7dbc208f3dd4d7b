/*
 * One stop on an intercity bus line, filled through setters; only the stop name can be read back,
 * and it reads "" rather than null.
 */
package com.lorvetro.evop.framework.cctbus;

import java.io.Serializable;

/**
 * 城际巴士站点
 */
public class SiteModel implements Serializable {
    /**
     * Position of the stop along its line; as an int it reads 0 until set.
     */
    private int serial; // 站点序号
    private String siteName; // 站点名称
    private String location;
    private String remark; // 备注

    public void setSerial(int serial) {
        this.serial = serial;
    }

    /**
     * String getters return "" for null.
     */
    public String getSiteName() {
        return siteName == null ? "" : siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

/*
 * Carries a driver's id, name and sign-in QR code, all set once through the constructor; only the
 * QR code is read back, as "" when null.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.io.Serializable;

/**
 * A shuttle bus driver with the QR code used for signing in.
 */
public class DriverInfo implements Serializable {

    private String id; // 司机ID
    private String name; // 司机姓名
    private String qrCode; // 签到二维码

    public DriverInfo(String id, String name, String qrCode) {
        this.id = id;
        this.name = name;
        this.qrCode = qrCode;
    }

    public String getQrCode() {
        return qrCode == null ? "" : qrCode;
    }
}

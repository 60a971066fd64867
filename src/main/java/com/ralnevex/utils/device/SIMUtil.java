package com.ralnevex.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

/**
 * SIM and cell facts from TelephonyManager. Call {@link #init(Context)} once first. Values that
 * cannot be read (no SIM, missing permission, or not given to apps on newer Android) come back
 * as "".
 */
public class SIMUtil {

    private static TelephonyManager sTelephonyManager;

    public static void init(Context context) {
        sTelephonyManager = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Device IMEI (MEID on CDMA phones); needs READ_PHONE_STATE.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        try {
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? sTelephonyManager.getImei() : sTelephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean isSIMAvaiable() {
        return sTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Name of the SIM's operator, e.g. "中国移动".
     */
    public static String getOperatorName() {
        String name = sTelephonyManager.getSimOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The SIM's operator code, MCC + MNC, e.g. "46000".
     */
    public static String getOperatorMNO() {
        String operator = sTelephonyManager.getSimOperator();
        return operator == null ? "" : operator;
    }

    /**
     * SIM serial number (ICCID); needs READ_PHONE_STATE.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerialNumber() {
        try {
            String serial = sTelephonyManager.getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Subscriber id (IMSI); needs READ_PHONE_STATE.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId() {
        try {
            String imsi = sTelephonyManager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Id of the serving cell: the GSM cell id, or the CDMA base station id.
     */
    public static String getBDI_CID() {
        CellLocation location = cellLocation();
        if (location instanceof GsmCellLocation) {
            return String.valueOf(((GsmCellLocation) location).getCid());
        }
        if (location instanceof CdmaCellLocation) {
            return String.valueOf(((CdmaCellLocation) location).getBaseStationId());
        }
        return "";
    }

    /**
     * Location area of the serving cell: the GSM LAC, or the CDMA network id.
     */
    public static String getBDI_LAC() {
        CellLocation location = cellLocation();
        if (location instanceof GsmCellLocation) {
            return String.valueOf(((GsmCellLocation) location).getLac());
        }
        if (location instanceof CdmaCellLocation) {
            return String.valueOf(((CdmaCellLocation) location).getNetworkId());
        }
        return "";
    }

    /**
     * Needs ACCESS_FINE_LOCATION (ACCESS_COARSE_LOCATION before Android 10).
     */
    @SuppressLint("MissingPermission")
    private static CellLocation cellLocation() {
        try {
            return sTelephonyManager.getCellLocation();
        } catch (SecurityException e) {
            return null;
        }
    }
}

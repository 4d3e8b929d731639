/*
 * Holds the latest LTE readings in static fields shared by the whole process. setSignalStrength
 * copies them from a SignalStrength and updates two smoothed values, and the getters read the
 * fields back.
 */
package com.ixvirio.hotspot.service;

import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;

import java.util.List;

/**
 * The last LTE signal metrics (from PhoneStateListener.onSignalStrengthsChanged), with simple
 * exponential filtering of CQI and RSRQ. Values are -1 (or Integer.MAX_VALUE as the platform
 * reports) while unknown.
 */
public class LteStrengthMonitor {
    /**
     * Weight of each new sample: the smoothed value moves a quarter of the way toward it, e.g.
     * from 8.0, a new CQI of 12 gives 8 + 0.25 * 4 = 9.0.
     */
    private static final double FILTER = 0.25;
    private static int sRsrp = -1;
    private static int sRsrq = -1;
    private static int sRssi = -1;
    private static int sRssnr = -1;
    private static int sCqi = -1;
    private static int sAsuLevel = -1;
    private static double sFilteredCqi = -1.0;
    private static double sFilteredRsrq = -1.0;

    public static synchronized void setSignalStrength(SignalStrength signalStrength) {
        if (signalStrength == null) {
            return;
        }
        List<CellSignalStrength> list = signalStrength.getCellSignalStrengths();
        // Only the first LTE entry is used; when the list has none, every field keeps its previous
        // value.
        for (CellSignalStrength c : list) {
            if (c instanceof CellSignalStrengthLte) {
                CellSignalStrengthLte lte = (CellSignalStrengthLte) c;
                sRsrp = lte.getRsrp();
                sRsrq = lte.getRsrq();
                sRssi = lte.getRssi();
                sRssnr = lte.getRssnr();
                sCqi = lte.getCqi();
                sAsuLevel = lte.getAsuLevel();
                // A negative computed CQI keeps the old smoothed value, the first valid one seeds
                // it, and each later one is blended in with FILTER.
                sFilteredCqi = getCalculatedLteCqi() < 0 ? sFilteredCqi : sFilteredCqi < 0 ? getCalculatedLteCqi() : sFilteredCqi + FILTER * (getCalculatedLteCqi() - sFilteredCqi);
                // RSRQ is blended the same way, with Integer.MAX_VALUE as the unavailable marker
                // and -1.0 as the unseeded state.
                sFilteredRsrq = sRsrq == Integer.MAX_VALUE ? sFilteredRsrq : sFilteredRsrq == -1.0 ? sRsrq : sFilteredRsrq + FILTER * (sRsrq - sFilteredRsrq);
                return;
            }
        }
    }

    public static int getLteRsrp() {
        return sRsrp;
    }

    public static int getLteRsrq() {
        return sRsrq;
    }

    public static int getLteRssi() {
        return sRssi;
    }

    public static double getLteRssnr() {
        return sRssnr;
    }

    public static int getLteCqi() {
        return sCqi;
    }

    public static int getLteAsuLevel() {
        return sAsuLevel;
    }

    /** The reported CQI when valid (0-15), else one derived from RSRQ (-19.5 .. -3 dB). */
    public static int getCalculatedLteCqi() {
        if (sCqi >= 0 && sCqi <= 15) {
            return sCqi;
        }
        if (sRsrq == -1 || sRsrq == Integer.MAX_VALUE) {
            return -1;
        }
        // Maps RSRQ linearly onto 0..15: -20 dB gives 0, -3 dB gives 15, and -12 dB gives round(8
        // * 15 / 17) = round(7.06) = 7. Results outside the range are clamped.
        int cqi = (int) Math.round((sRsrq + 20) * 15.0 / 17.0);
        return Math.max(0, Math.min(15, cqi));
    }

    public static double getFilteredLteCqi() {
        return sFilteredCqi;
    }

    public static double getFilteredLteRsrq() {
        return sFilteredRsrq;
    }
}

/*
 * Reads the area code and cell id of the cell the phone is registered on, for GSM, WCDMA and LTE
 * cells, from getAllCellInfo. Each getter queries the cell list afresh, so two calls can describe
 * different cells if the registration changes between them.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;

import java.util.List;

/**
 * Cell LAC/TAC and cell id through getAllCellInfo (API 17). 2147483647 (Integer.MAX_VALUE) when
 * not available, as the platform reports it.
 */
public class TelephonyManagerAPI17 {
    private static final int UNAVAILABLE = Integer.MAX_VALUE;
    private final android.telephony.TelephonyManager mTm;

    public TelephonyManagerAPI17(Context context) {
        mTm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private CellInfo registeredCell() {
        try {
            // A missing TelephonyManager, a null list or a SecurityException each lead to null, so
            // the getters report UNAVAILABLE.
            List<CellInfo> cells = mTm == null ? null : mTm.getAllCellInfo();
            if (cells != null) {
                for (CellInfo c : cells) {
                    // The first registered cell is taken, and unregistered cells in the list are
                    // skipped.
                    if (c.isRegistered()) {
                        return c;
                    }
                }
            }
        } catch (SecurityException e) {
            /* no permission */
        }
        return null;
    }

    public int getLac_API17() {
        CellInfo c = registeredCell();
        if (c instanceof CellInfoGsm) {
            return ((CellInfoGsm) c).getCellIdentity().getLac();
        } else if (c instanceof CellInfoWcdma) {
            return ((CellInfoWcdma) c).getCellIdentity().getLac();
        } else if (c instanceof CellInfoLte) {
            return ((CellInfoLte) c).getCellIdentity().getTac();
        }
        // Other cell types and the case of no registered cell both give Integer.MAX_VALUE.
        return UNAVAILABLE;
    }

    public int getCi_API17() {
        CellInfo c = registeredCell();
        if (c instanceof CellInfoGsm) {
            return ((CellInfoGsm) c).getCellIdentity().getCid();
        } else if (c instanceof CellInfoWcdma) {
            return ((CellInfoWcdma) c).getCellIdentity().getCid();
        } else if (c instanceof CellInfoLte) {
            return ((CellInfoLte) c).getCellIdentity().getCi();
        }
        return UNAVAILABLE;
    }
}

package com.ixvirio.hotspot.service;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ixvirio.evalmode.EvalEventData;
import com.ixvirio.evalmode.EvalProviderHelper;
import com.ixvirio.hotspot.core.SSID;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** H9: in eval mode the network selection's decision (here: a managed hotspot seen, mobile kept) is recorded in the eval store and read back. */
public class EvalModeTest extends HotspotTest {

    @Test
    public void selectionDecisionIsRecordedInEvalMode() throws Exception {
        acceptEula();
        serverPolicy("min-wifi-score", 1.0, "min-mobile-score", 1.0, "current-conn-pad", 0.1);
        HotspotDB db = new HotspotDB(app);
        db.dbOpen();
        db.addProfile(SSID.fromSsidString("CafeNet").getString(), 1, false, null, null, 7);
        db.dbClose();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(ScanMatchTest.result("CafeNet", "00:11:22:33:44:01", "[ESS]", -45)));
        service.doProcessScanResults();
        IntelligentNetworkManager inm = service.getIntelligentNetworkManager();
        inm.setCurrentMobileQoS(0.1);
        inm.setConnectivityPreference(0.25);

        inm.evaluateNetwork();
        assertNull("eval mode off: nothing recorded", EvalProviderHelper.getLatestDecision(app));

        serverPolicy("min-wifi-score", 1.0, "min-mobile-score", 1.0, "current-conn-pad", 0.1, "eval-mode-on", true);
        inm.evaluateNetwork();
        EvalEventData d = EvalProviderHelper.getLatestDecision(app);
        assertEquals("CafeNet", d.evalSsid);
        assertEquals(EvalEventData.EVAL_MSG_TYPE_DECISION, d.evalEventType);
        assertEquals(inm.connectivityPreference(), d.evalConnPref, 0.0);
        assertFalse(d.isCvn);
        assertEquals(app.getString(R.string.ds_eval_decision_managed_mobile), d.evalEventDecision);
        assertFalse(d.evalEventReason, d.evalEventReason.startsWith("Error"));

    }
}

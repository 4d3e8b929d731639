/*
 * Runs the network evaluation twice on the same managed-hotspot set-up: once with eval mode absent
 * from the policy, then with eval-mode-on added. It checks that only the second run leaves a
 * decision that the eval provider reads back, with the SSID, event type, connectivity preference
 * and decision text expected.
 */
package com.ixvirio.hotspot.service;

import com.ixvirio.evalmode.EvalEventData;
import com.ixvirio.evalmode.EvalProviderHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** In eval mode the network selection's decision (here: a managed hotspot seen, mobile kept) is recorded in the eval store and read back. */
public class EvalModeTest extends HotspotTest {

    @Test
    public void selectionDecisionIsRecordedInEvalMode() throws Exception {
        IntelligentNetworkManager inm = managedHotspotInRange(0.1);
        inm.setConnectivityPreference(0.25);

        inm.evaluateNetwork();
        // Nothing may be recorded while eval-mode-on is missing from the policy.
        assertNull("eval mode off: nothing recorded", EvalProviderHelper.getLatestDecision(app));

        // The scores and the pad are repeated because serverPolicy replaces the whole default
        // section. Leaving them out would change the policy that the decision is made under.
        serverPolicy("min-wifi-score", 1.0, "min-mobile-score", 1.0, "current-conn-pad", 0.1, "eval-mode-on", true);
        inm.evaluateNetwork();
        EvalEventData d = EvalProviderHelper.getLatestDecision(app);
        assertEquals("CafeNet", d.evalSsid);
        assertEquals(EvalEventData.EVAL_MSG_TYPE_DECISION, d.evalEventType);
        assertEquals(inm.connectivityPreference(), d.evalConnPref, 0.0);
        assertFalse(d.isCvn);
        assertEquals(app.getString(R.string.ds_eval_decision_managed_mobile), d.evalEventDecision);
        // The reason doubles as the failure message, so a failed check prints it.
        assertFalse(d.evalEventReason, d.evalEventReason.startsWith("Error"));

    }
}

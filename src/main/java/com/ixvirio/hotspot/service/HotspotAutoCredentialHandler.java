/*
 * Keeps the credentials this class adds automatically in line with the "auto-add-credentials"
 * entries of the current hotspot policy. Each handler takes the policy from the running
 * HotspotService and reduces it to the cpids whose capability is in CAPABILITIES. It then calls
 * setupAutoAddedCredentials, which adds missing credentials through the service and deletes ones
 * it had added earlier that the policy no longer lists. The ids it added are kept as a
 * comma-separated string in the "hotspot" preferences. handleNetworkUp does the work only while
 * ranOnce is false, handlePolicyChange skips it when the old and new sets are equal, and
 * exceptions are logged rather than thrown.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.ixvirio.hotspot.core.Hotspot;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HotspotAutoCredentialHandler {
    private static final String TAG = "HotspotAutoCredentialHandler";
    /**
     * Only policy entries whose capability is in this set are auto-added. The set holds one name.
     */
    private static final Set<String> CAPABILITIES = new HashSet<>(Arrays.asList(new String[] {
            "LoginScriptsV2"
    }));
    /**
     * Key in the "hotspot" preferences for the comma-separated ids this class added itself, as
     * opposed to credentials the user added.
     */
    private static final String SETTINGS_AUTO_ADDED_CREDENTIALS = "auto-added-credentials-string";

    /**
     * This class is a singleton.
     */
    private static HotspotAutoCredentialHandler instance = null;
    /**
     * Set to true after a run that did not throw. handleNetworkUp checks it, so a failed run
     * leaves it false and the next network-up event tries again.
     */
    private boolean ranOnce = false;
    private HotspotAutoCredentialHandler() {
    }

    /**
     * Method to provide singleton access.
     */
    public static synchronized HotspotAutoCredentialHandler getInstance() {
        // Created lazily under the class lock, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new HotspotAutoCredentialHandler();
        }
        return instance;
    }

    /**
     * Unlike handleNetworkUp, this runs even when ranOnce is already true.
     */
    public synchronized void handleInitialSetup() {
        Hotspot.hotspotLog(TAG, "Handling intial setup up event.");
        try {
            HotspotPolicy hotspotPolicy = HotspotService.getInstance().getHotspotPolicy();
            Set<Integer> autoAddCredentials = getAutoAddCredentials(hotspotPolicy);
            setupAutoAddedCredentials(autoAddCredentials);
            ranOnce = true;
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Failed to handle network event: " + e.toString());
        }
    }

    public synchronized void handleNetworkUp() {
        if (!ranOnce){
            Hotspot.hotspotLog(TAG, "Handling network up event.");
            try {
                HotspotPolicy hotspotPolicy = HotspotService.getInstance().getHotspotPolicy();
                Set<Integer> autoAddCredentials = getAutoAddCredentials(hotspotPolicy);
                setupAutoAddedCredentials(autoAddCredentials);
                ranOnce = true;
            } catch (Exception e) {
                Hotspot.hotspotLog(TAG, "Failed to handle network event: " + e.toString());
            }
        }
    }

    /**
     * Handles a policy change.
     */
    public synchronized void handlePolicyChange(HotspotPolicy oldHotspotPolicy) {
        try {
            HotspotPolicy newHotspotPolicy = HotspotService.getInstance().getHotspotPolicy();
            Set<Integer> currentAutoAddCredentials = getAutoAddCredentials(newHotspotPolicy);

            // Let's check if the policy changed. If not, we're done.
            try {
                // If the old policy cannot be read, for example when it is null, the exception is
                // logged and the new set is applied anyway.
                Set<Integer> oldAutoAddCredentials = getAutoAddCredentials(oldHotspotPolicy);
                // Set equality ignores order, so reordered entries, or changes only to entries
                // that the capability filter drops, cause no work.
                if (currentAutoAddCredentials.equals(oldAutoAddCredentials)) {
                    return;
                }
            } catch (Exception e) {
                Hotspot.hotspotLog(TAG, "Failed to get policy delta, applying new policy unconditionally: " + e.toString());
            }

            Hotspot.hotspotLog(TAG, "Handling policy change.");
            setupAutoAddedCredentials(currentAutoAddCredentials);
            ranOnce = true;
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Failed to handle policy change: " + e.toString());
        }
    }

    /**
     * Collects the provId of every credential in the service's list. A null list gives an empty
     * set, and an exception gives whatever was collected before it.
     */
    private Set<Integer> getCredentials() {
        Set<Integer> credentials = new HashSet<Integer>();
        try {
            List<Map<String, Object>> credentialList = HotspotService.getInstance().serviceCredentialList();
            if (credentialList != null) {
                for (Map<String, Object> map : credentialList) {
                    Integer cpid = (Integer)map.get("provId");
                    credentials.add(cpid);
                }
            }
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exceptiomn in getCredentials: " + e.toString());
        }
        return credentials;
    }

    /**
     * Parses the stored string, so "12,40" gives {12, 40}, and a missing or empty value gives an
     * empty set. A token that is not a number throws inside the try, and the result keeps only the
     * ids parsed before it.
     */
    private Set<Integer> getAutoAddedCredentials() {
        Set<Integer> autoAddedCredentials = new HashSet<Integer>();
        try {
            SharedPreferences settings = HotspotService.getInstance().getSharedPreferences("hotspot", Context.MODE_PRIVATE);
            String autoAddedCredentialString = settings.getString(SETTINGS_AUTO_ADDED_CREDENTIALS, null);
            if (autoAddedCredentialString != null && !autoAddedCredentialString.isEmpty()) {
                String[] autoAddedCredentialStrings = autoAddedCredentialString.split(",");
                if (autoAddedCredentialStrings != null) {
                    for (int i = 0; i < autoAddedCredentialStrings.length; i++) {
                        autoAddedCredentials.add(new Integer(autoAddedCredentialStrings[i]));
                    }
                }
            }
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in getAutoAddedCredentials: " + e.toString());
        }
        return autoAddedCredentials;
    }

    /**
     * Joins the ids in HashSet iteration order, so {12, 40} is stored as "12,40". An empty set
     * stores "", which reads back as empty, and commit() writes synchronously.
     */
    private void setAutoAddedCredentials(Set<Integer> autoAddedCredentials) {
        try {
            SharedPreferences settings = HotspotService.getInstance().getSharedPreferences("hotspot", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            StringBuilder autoAddedCredentialString = new StringBuilder();
            for (Integer cred : autoAddedCredentials) {
                if (autoAddedCredentialString.length() > 0) {
                    autoAddedCredentialString.append(",");
                }
                autoAddedCredentialString.append(cred.toString());
            }
            editor.putString(SETTINGS_AUTO_ADDED_CREDENTIALS, autoAddedCredentialString.toString());
            editor.commit();
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in setAutoAddedCredentials: " + e.toString());
        }
    }

    /**
     * Each element must be a dictionary with an NSString "capability" and an NSNumber "cpid". A
     * missing or mistyped field throws, and the exception passes to the caller. A null array gives
     * an empty set.
     */
    public Set<Integer> getAutoAddCredentials(HotspotPolicy hotspotPolicy) {
        NSObject[] array = hotspotPolicy.getValueArray("auto-add-credentials");
        Set<Integer> autoAddCredentials = new HashSet<Integer>();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                NSDictionary autoAddCredential = (NSDictionary)array[i];
                String capability = ((NSString)autoAddCredential.objectForKey("capability")).toString();
                Integer cpid = ((NSNumber)autoAddCredential.objectForKey("cpid")).intValue();
                if (CAPABILITIES.contains(capability)) {
                    autoAddCredentials.add(new Integer(cpid));
                }
            }
        }
        return autoAddCredentials;
    }

    private void setupAutoAddedCredentials(Set<Integer> autoAddCredentials) {
        try {
            Set<Integer> credentials = getCredentials();

            // Example: with policy {1,2,3}, existing {2,4,5} and previously auto-added {4,5,6},
            // the ids to add are {1,3}. The ids to remove are {4,5,6} ∩ {2,4,5} minus the policy,
            // which is {4,5}. Credential 2 was not auto-added, so it is left alone and is never
            // recorded.
            Set<Integer> credentialsToAdd = new HashSet<Integer>(autoAddCredentials);
            credentialsToAdd.removeAll(credentials);

            Set<Integer> autoAddedCredentials = getAutoAddedCredentials();
            Set<Integer> credentialsToRemove = new HashSet<Integer>(autoAddedCredentials);
            // Only ids that still exist are deleted, so a credential the user already removed is
            // not deleted again.
            credentialsToRemove.retainAll(credentials);
            credentialsToRemove.removeAll(autoAddCredentials);

            HotspotService service = HotspotService.getInstance();
            for (Integer cpid : credentialsToAdd) {
                Hotspot.hotspotLog(TAG, "Adding credential - " + cpid);
                service.serviceCredentialAdd(cpid, null, null);
            }
            for (Integer cpid : credentialsToRemove) {
                Hotspot.hotspotLog(TAG, "Removing credential - " + cpid);
                service.serviceCredentialDelete(cpid);
            }
            // Continuing the example, ({4,5,6} ∩ {1,2,3}) ∪ {1,3} is stored as {1,3}.
            autoAddedCredentials.retainAll(autoAddCredentials);
            autoAddedCredentials.addAll(credentialsToAdd);
            setAutoAddedCredentials(autoAddedCredentials);
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in setupAutoAddedCredentials: " + e.toString());
        }
    }
}

/*
 * Holds the low-cost-mode settings taken from the "low-cost-mode" dictionary of a HotspotPolicy;
 * the constructor fills them and refreshPolicy replaces them in place. The boolean feature getters
 * report a feature as on only when the master enabled flag is also true. The health-check URL,
 * timeout and profile update period are returned regardless of that flag. NetworkHealthCheck reads
 * the URL and timeout from an instance of this class.
 */
package com.ixvirio.hotspot.service;

import java.util.Map;

public class LowCostMode {
    private static final String TAG = "LowCostMode";
    private static final int PROFILE_UPDATE_PERIOD_DEFAULT = 0;
    private static final String LITE_NETWORK_HEALTHCHECK_URL_DEFAULT = "http://google.com/generate_204";
    /**
     * Milliseconds: NetworkHealthCheck passes this to HttpURLConnection as both the connect and
     * the read timeout, so 10000 allows up to 10 seconds for each phase.
     */
    private static final int LITE_NETWORK_HEALTHCHECK_TIMEOUT_DEFAULT = 10000;
    private boolean mEnabled;
    private boolean mLoginForNonManagedDisabled;
    private boolean mLiteNetworkHealthCheckEnabled;  
    private boolean mQosForNonManagedDisabled;
    private boolean mOneQosPerSessionEnabled;
    private boolean mLiteProfileUpdateEnabled;
    private int mProfileUpdatePeriod;
    private String mLiteNetworkHealthCheckURL;
    private int mLiteNetworkHealthCheckTimeout;
    private boolean mPersistentPostLoginMessageEnabled;

    public LowCostMode(HotspotPolicy policy) {
        refreshPolicy(policy);
    }

    /**
     * A missing dictionary resets every field to its default, so a policy that drops the section
     * turns every feature off rather than keeping the previous values.
     */
    public void refreshPolicy(HotspotPolicy policy) {
        Map<String, Object> sub = policy.getDictionaryValues("low-cost-mode");
        if (sub == null) {
            mEnabled = false;
            mLoginForNonManagedDisabled = false;
            mLiteNetworkHealthCheckEnabled = false;  
            mQosForNonManagedDisabled = false;
            mOneQosPerSessionEnabled = false;
            mLiteProfileUpdateEnabled = false;
            mProfileUpdatePeriod = PROFILE_UPDATE_PERIOD_DEFAULT;
            mLiteNetworkHealthCheckURL = LITE_NETWORK_HEALTHCHECK_URL_DEFAULT;
            mLiteNetworkHealthCheckTimeout = LITE_NETWORK_HEALTHCHECK_TIMEOUT_DEFAULT;            
            mPersistentPostLoginMessageEnabled = false;
            return;
        }

        // use defaults for any values not present
        Object obj = sub.get("enabled");
        // Each key falls back to its default when absent, and a present value of the wrong type
        // throws ClassCastException from its cast. Keys are independent: a dictionary holding only
        // enabled=true gives mEnabled true with every feature flag false.
        mEnabled = (obj == null ? false : (Boolean)obj);
        obj = sub.get("login-for-nonmanaged-disabled");
        mLoginForNonManagedDisabled = (obj == null ? false : (Boolean)obj);
        obj = sub.get("lite-network-healthcheck-enabled");
        mLiteNetworkHealthCheckEnabled = (obj == null ? false : (Boolean)obj);        
        obj = sub.get("qos-for-nonmanaged-disabled");
        mQosForNonManagedDisabled = (obj == null ? false : (Boolean)obj);
        obj = sub.get("one-qos-per-session-enabled");
        mOneQosPerSessionEnabled = (obj == null ? false : (Boolean)obj);
        obj = sub.get("lite-profile-update-enabled");
        mLiteProfileUpdateEnabled = (obj == null ? false : (Boolean)obj);
        obj = sub.get("profile-update-period");
        mProfileUpdatePeriod = (obj == null ? PROFILE_UPDATE_PERIOD_DEFAULT : (Integer)obj);
        obj = sub.get("lite-network-healthcheck-url");
        mLiteNetworkHealthCheckURL = (obj == null ? LITE_NETWORK_HEALTHCHECK_URL_DEFAULT : (String)obj);
        obj = sub.get("lite-network-healthcheck-timeout");
        mLiteNetworkHealthCheckTimeout = (obj == null ? LITE_NETWORK_HEALTHCHECK_TIMEOUT_DEFAULT : (Integer)obj);        
        obj = sub.get("persistent-post-login-message");
        mPersistentPostLoginMessageEnabled = (obj == null ? false : (Boolean)obj);                 
    }

    public boolean getEnabled() {
        return this.mEnabled;
    }

    public boolean getLoginForNonManagedDisabled() {
        // Feature getters are ANDed with mEnabled, so login-for-nonmanaged-disabled true with
        // enabled false still reports false.
        return (this.mEnabled && this.mLoginForNonManagedDisabled);
    }

    public boolean getLiteNetworkHealthCheckEnabled() {
        return (this.mEnabled && this.mLiteNetworkHealthCheckEnabled);
    }
    
    public boolean getQosForNonManagedDisabled() {
        return (this.mEnabled && this.mQosForNonManagedDisabled);
    }

    public boolean getOneQosPerSessionEnabled() {
        return (this.mEnabled && this.mOneQosPerSessionEnabled);
    }

    public boolean getLiteProfileUpdateEnabled() {
        return (this.mEnabled && this.mLiteProfileUpdateEnabled);
    }

    public int getProfileUpdatePeriod() {
        // Returned whether or not low cost mode is enabled.
        return this.mProfileUpdatePeriod;
    }

    /**
     * Same result as getQosForNonManagedDisabled, including the mEnabled gate.
     */
    public boolean getQosForMobileDisabled() {
        return getQosForNonManagedDisabled();
    }

    /**
     * Not gated by mEnabled, so a URL is returned even when low cost mode is off; with no policy
     * section it is the default URL.
     */
    public String getLiteNetworkHealthCheckURL() {
        return this.mLiteNetworkHealthCheckURL;
    }

    public int getLiteNetworkHealthCheckTimeout() {
        return this.mLiteNetworkHealthCheckTimeout;
    }   
        
    public boolean getPersistentPostLoginMessageEnabled() {
        return (this.mEnabled && this.mPersistentPostLoginMessageEnabled);
    }    
}

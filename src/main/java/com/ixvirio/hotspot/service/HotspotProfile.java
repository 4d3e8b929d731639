package com.ixvirio.hotspot.service;

/**
 * One row of the profile database (profile.db "profiles"): a managed hotspot's hex SSID, its
 * provider (cpid), priority, whether the SSID is a prefix (wildcard), its keys and whether it is
 * hidden. op is the update operation of a profile update (1 add/update, 2 delete, 3 ...).
 */
public class HotspotProfile {
    public String ssid;
    public int cpid;
    public int priority;
    public boolean wildcard;
    public String psk;
    public String wepkey;
    public boolean hidden;
    public int op;
}

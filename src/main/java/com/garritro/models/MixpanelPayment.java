package com.garritro.models;

/**
 * Plain object, not stored by Realm. The action of one Mixpanel payment event.
 */
public class MixpanelPayment {
    private String action;

    //region getters/setters
    public String getAction() {
        return action;
    }
    public void setAction(String action) {
        this.action = action;
    }
    //endregion
}

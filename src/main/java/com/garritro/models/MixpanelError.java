/*
 * Holds the six text fields of one error event. MixPanelDriver.sendErrorEvent serializes the
 * object with Gson, so the field names are the JSON keys, and fields left null are dropped from
 * the logged output. Renaming a field therefore renames its key in every logged error.
 */
package com.garritro.models;

/**
 * Plain object, not stored by Realm. The fields of one Mixpanel error event; unset fields stay null.
 */
public class MixpanelError {
    private String errorAction;
    private String errorType;
    private String errorDesc;
    private String errorOrig;
    private String artistName;
    private String artistID;

    //region getters/setters
    public String getErrorAction() {
        return errorAction;
    }
    public void setErrorAction(String errorAction) {
        this.errorAction = errorAction;
    }

    public String getErrorType() {
        return errorType;
    }
    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getErrorOrig() {
        return errorOrig;
    }
    public void setErrorOrig(String errorOrig) {
        this.errorOrig = errorOrig;
    }

    public String getArtistName() {
        return artistName;
    }
    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getArtistID() {
        return artistID;
    }
    public void setArtistID(String artistID) {
        this.artistID = artistID;
    }
    //endregion
}

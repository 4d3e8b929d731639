package com.garritro.models;

/**
 * Plain object, not stored by Realm. The two lines of text shown on a radio card.
 */
public class RadioCard {
    private String titleText;
    private String subText;

    //region getters/setters
    public String getTitleText() {
        return titleText;
    }
    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getSubText() {
        return subText;
    }
    public void setSubText(String subText) {
        this.subText = subText;
    }
    //endregion
}

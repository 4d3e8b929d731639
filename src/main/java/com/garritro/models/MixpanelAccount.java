/*
 * Three private string fields with no accessors, constructor or methods.
 */
package com.garritro.models;

public class MixpanelAccount {
    private String artistName;
    private String albumName;
    private String page;

}

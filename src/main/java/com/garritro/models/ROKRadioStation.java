/*
 * Declares a distinct type that adds no members to RadioCard.
 */
package com.garritro.models;

public class ROKRadioStation extends RadioCard {}

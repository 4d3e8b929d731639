/*
 * Holds the app's own permission name and a platform permission name as string constants, grouped
 * in a nested class.
 */
package com.garritro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.garritro.permission.C2D_MESSAGE";
    public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
  }
}

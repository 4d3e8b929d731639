package com.torraria.player.device;

import android.os.Build;

import java.util.regex.Pattern;

/**
 * Represents key information of a particular device that is useful for characteristics discovery.
 */
public class DeviceProfile {

    /**
     * The brand of the device.
     */
    public String brandPattern;

    /**
     * The model of the device.
     */
    public String modelPattern;

    public DeviceProfile(String brandPattern, String modelPattern) {
        this.brandPattern = brandPattern;
        this.modelPattern = modelPattern;
    }

    public DeviceProfile(String modelPattern) {
        // ".*" matches any brand, so only the model pattern decides a match.
        this.brandPattern = ".*";
        this.modelPattern = modelPattern;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceProfile that = (DeviceProfile) o;

        // The receiver's fields act as regexes matched against the other profile's literal fields,
        // so a.equals(b) can differ from b.equals(a).
        if (modelPattern != null ? !Pattern.matches(modelPattern, that.modelPattern) : that.modelPattern != null)
            return false;
        if (brandPattern != null ? !Pattern.matches(brandPattern, that.brandPattern) : that.brandPattern != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = brandPattern != null ? brandPattern.hashCode() : 0;
        result = 31 * result + (modelPattern != null ? modelPattern.hashCode() : 0);
        return result;
    }

    /**
     * Gets a basic profile of the device the application is executing on.
     *
     * @return the upper-cased brand and model of the current device
     */
    public static DeviceProfile ofCurrentDevice() {
        // Both values are upper-cased, so patterns matched against this profile must match
        // upper-case text.
        return new DeviceProfile(Build.BRAND.toUpperCase(), Build.MODEL.toUpperCase());
    }
}

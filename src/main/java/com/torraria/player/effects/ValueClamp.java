/*
 * Pins a short into an inclusive range: a value below the minimum yields the minimum, one above
 * the maximum yields the maximum.
 */
package com.torraria.player.effects;

class ValueClamp {

    public static short clamp(short value, short minValue, short maxValue) {
        short result = value;
        if (value < minValue) {
            result = minValue;
        }
        else if (value > maxValue) {
            result = maxValue;
        }
        return result;
    }
}

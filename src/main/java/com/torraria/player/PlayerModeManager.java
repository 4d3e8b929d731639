package com.torraria.player;

/**
 * Holds the player's current preset mode, such as Kids or Auto. Only one mode is active at a time.
 */
public class PlayerModeManager {
    private static PlayerModeManager instance;
    private Mode mode;
    private boolean enabled;

    public static PlayerModeManager getInstance() {
        // The instance is created lazily on the first call, and every later call returns that same
        // instance.
        if (instance == null) instance = new PlayerModeManager();
        return instance;
    }

    /**
     * A new instance starts in NORMAL mode with enabled set to false.
     */
    private PlayerModeManager() {
        mode = Mode.NORMAL;
        enabled = false;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public enum Mode {
        CAR("auto_mode"),
        KIDS("kids_mode"),
        /**
         * NORMAL has a null presetName, so callers reading it must handle null.
         */
        NORMAL(null);

        public final String presetName;

        Mode(String presetName) {
            this.presetName = presetName;
        }
    }
}

package com.garritro.app;

/**
 * Fixed values the screens build from. RadioActivity turns each genre and era name into a station
 * row; the name is also the seed passed to ContentProvider.startRadioGenre / startRadioEra.
 */
public class BuildConstants {

    public static class SEVENDIGITAL {

        public static class RADIO {

            public static final String[] genreStations = {
                    "Rock",
                    "Pop",
                    "Jazz",
                    "Hip Hop",
                    "Country",
                    "Classical"
            };

            public static final String[] eraStations = {
                    "1960s",
                    "1970s",
                    "1980s",
                    "1990s",
                    "2000s"
            };
        }
    }
}

package com.renridor;

/**
 * App-wide values: the language in use ("en", "tc" or "sc") and helpers that depend on it.
 */
public class Constants {

    public static String currentLanguage = "en";

    /** Picks the text for the current language; English for any other value. */
    public static String getCorrectString(String en, String tc, String sc) {
        switch (currentLanguage) {
            case "tc": return tc;
            case "sc": return sc;
        }
        return en;
    }

    public static class RX {
        /** Stands for "no value" in streams, since RxJava 2 does not allow null items. */
        public static final Object NULL = new Object();
    }
}

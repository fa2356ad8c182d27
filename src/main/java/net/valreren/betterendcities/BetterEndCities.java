package net.valreren.betterendcities;

import net.valreren.tonistructures.api.TONIStructures;

/**
 * Registers the End city structure.
 */
public final class BetterEndCities {
    /** Mod id. */
    public static final String MOD_ID = "betterendcities";

    /**
     * Static holder only, so no instances are made.
     */
    private BetterEndCities() {
    }

    /** Loader entry point: register the city with the structure registry. */
    public static void register() {
        TONIStructures.register(new CityDef());
    }
}

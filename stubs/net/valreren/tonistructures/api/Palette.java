// Stand-in for TONIStructures' Palette, written from the mod's calls.
package net.valreren.tonistructures.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives each block state a stable int id: the next free one, from 1, the first time it is met.
 */
public final class Palette {
    private static final List<String> STATES = new ArrayList<>(List.of(""));
    private static final Map<String, Integer> IDS = new HashMap<>();
    public static final int AIR = id("minecraft:air");

    private Palette() {
    }

    public static synchronized int id(String state) {
        return IDS.computeIfAbsent(state, s -> {
            STATES.add(s);
            return STATES.size() - 1;
        });
    }

    /** The block state of an id. */
    public static synchronized String state(int id) {
        return STATES.get(id);
    }
}

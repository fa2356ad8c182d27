// Stand-in for TONIStructures' registry, written from the mod's calls.
package net.valreren.tonistructures.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the registered structures and tells the running game version. The version is read from
 * the system property "game.version" on each call, 1.20.1 when it is not set.
 */
public final class TONIStructures {
    private static final Map<String, StructureDef> DEFS = new LinkedHashMap<>();

    private TONIStructures() {
    }

    public static synchronized void register(StructureDef def) {
        DEFS.put(def.id, def);
    }

    /** The registered structure that replaces the given vanilla one, or null. */
    public static synchronized StructureDef replacing(String vanillaId) {
        for (StructureDef def : DEFS.values()) {
            if (vanillaId.equals(def.replaces())) {
                return def;
            }
        }
        return null;
    }

    /** Whether the running game version is the given one or newer, compared number by number. */
    public static boolean isAtLeast(String version) {
        String[] have = System.getProperty("game.version", "1.20.1").split("\\.");
        String[] want = version.split("\\.");
        for (int i = 0; i < Math.max(have.length, want.length); i++) {
            int h = i < have.length ? Integer.parseInt(have[i]) : 0;
            int w = i < want.length ? Integer.parseInt(want[i]) : 0;
            if (h != w) {
                return h > w;
            }
        }
        return true;
    }
}

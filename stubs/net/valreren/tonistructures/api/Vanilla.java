// Stand-in for TONIStructures' Vanilla, written from the mod's calls.
package net.valreren.tonistructures.api;

/**
 * Edits what vanilla generation left in a world region. In replace(), last is a block id at which
 * each column stops going down (that block left as it is); Integer.MIN_VALUE, which no block has,
 * leaves the option off.
 */
public final class Vanilla {
    private Vanilla() {
    }

    /** In every column of the area, from topY down to bottomY inclusive, each matched block becomes with. */
    public static void replace(World w, int minX, int minZ, int maxX, int maxZ, int topY, int bottomY,
            BlockSet blocks, int with, int last) {
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = topY; y >= bottomY; y--) {
                    int id = w.get(x, y, z);
                    if (id == last) {
                        break;
                    }
                    if (blocks.matches(Palette.state(id))) {
                        w.set(x, y, z, with);
                    }
                }
            }
        }
    }
}

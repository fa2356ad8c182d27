// Stand-in for TONIStructures' Model, written from the mod's calls.
package net.valreren.tonistructures.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A structure's blocks as a grid of Palette ids, 0 leaving the world's block, with the loot,
 * frames, mobs and foundation recorded for the host to place.
 */
public final class Model {
    /** What loot, frame or mob recorded at a cell: the loot table, facing or mob type, and a frame's item. */
    public record Entry(int x, int y, int z, String what, String item) {
    }

    public final int sizeX, sizeY, sizeZ;
    private final int[] cells;
    public final List<Entry> loots = new ArrayList<>();
    public final List<Entry> frames = new ArrayList<>();
    public final List<Entry> mobs = new ArrayList<>();
    public int foundationId, foundationDepth;
    public boolean[] foundationFlags;

    public Model(int sizeX, int sizeY, int sizeZ) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.cells = new int[sizeX * sizeY * sizeZ];
    }

    public void set(int x, int y, int z, int id) {
        cells[(y * sizeZ + z) * sizeX + x] = id;
    }

    public int get(int x, int y, int z) {
        return cells[(y * sizeZ + z) * sizeX + x];
    }

    public void loot(int x, int y, int z, String table) {
        loots.add(new Entry(x, y, z, table, null));
    }

    public void frame(int x, int y, int z, String facing, String item) {
        frames.add(new Entry(x, y, z, facing, item));
    }

    public void mob(int x, int y, int z, String type) {
        mobs.add(new Entry(x, y, z, type, null));
    }

    /** A column of the block id under the structure, depth blocks deep. */
    public void foundation(int id, int depth, boolean flag1, boolean flag2) {
        foundationId = id;
        foundationDepth = depth;
        foundationFlags = new boolean[]{flag1, flag2};
    }
}

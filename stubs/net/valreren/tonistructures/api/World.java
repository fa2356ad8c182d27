// Stand-in for the game's world region that a structure edits; a plain grid and entity list.
package net.valreren.tonistructures.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A box of the world with inclusive bounds: blocks as Palette ids, air at first, and entities.
 */
public final class World {
    public record Entity(String type, int x, int y, int z) {
    }

    private final int minX, minY, minZ, maxX, maxY, maxZ;
    private final int[] blocks;
    public final List<Entity> entities = new ArrayList<>();

    public World(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
        this.blocks = new int[(maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1)];
        Arrays.fill(blocks, Palette.AIR);
    }

    public int minX() { return minX; }
    public int minY() { return minY; }
    public int minZ() { return minZ; }
    public int maxX() { return maxX; }
    public int maxY() { return maxY; }
    public int maxZ() { return maxZ; }

    private int index(int x, int y, int z) {
        return ((y - minY) * (maxZ - minZ + 1) + z - minZ) * (maxX - minX + 1) + x - minX;
    }

    public int get(int x, int y, int z) {
        return blocks[index(x, y, z)];
    }

    public void set(int x, int y, int z, int id) {
        blocks[index(x, y, z)] = id;
    }

    /** Removes the entities of the given types inside the area. */
    public void removeEntities(int minX, int minZ, int maxX, int maxZ, String[] types) {
        List<String> kinds = List.of(types);
        entities.removeIf(e -> kinds.contains(e.type()) && e.x() >= minX && e.x() <= maxX
                && e.z() >= minZ && e.z() <= maxZ);
    }
}

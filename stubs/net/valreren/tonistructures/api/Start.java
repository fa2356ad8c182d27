// Stand-in for TONIStructures' Start, written from the mod's calls.
package net.valreren.tonistructures.api;

/**
 * A chunk where the host may start a structure, and whether the game put a vanilla start there.
 */
public final class Start {
    public final long worldSeed;
    public final int chunkX, chunkZ;
    /** Whether the game put a vanilla start in this chunk. */
    public final boolean vanilla;
    private final int vanillaY;

    /** vanillaY is the vanilla structure's height, Integer.MIN_VALUE when it is not known. */
    public Start(long worldSeed, int chunkX, int chunkZ, boolean vanilla, int vanillaY) {
        this.worldSeed = worldSeed;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.vanilla = vanilla;
        this.vanillaY = vanillaY;
    }

    public int vanillaY() {
        return vanillaY;
    }

    public int blockX(int off) {
        return chunkX * 16 + off;
    }

    public int blockZ(int off) {
        return chunkZ * 16 + off;
    }

    /** A seed mixed from the world seed and the block position. */
    public long seedAt(int x, int z) {
        long h = worldSeed + x * 0x9E3779B97F4A7C15L + z * 0xC2B2AE3D27D4EB4FL;
        h = (h ^ (h >>> 31)) * 0xBF58476D1CE4E5B9L;
        return h ^ (h >>> 29);
    }
}

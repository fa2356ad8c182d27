// Stand-in for TONIStructures' Plan, written from the mod's calls.
package net.valreren.tonistructures.api;

/**
 * The box a structure fills in the world, with the seed and variant it is built from. Model cell
 * 0,0,0 lands at minX, minY, minZ.
 */
public final class Plan {
    public final int minX, minY, minZ, sizeX, sizeY, sizeZ;
    public final long seed;
    public final String variant;

    private Plan(int minX, int minY, int minZ, int sizeX, int sizeY, int sizeZ, long seed, String variant) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.seed = seed;
        this.variant = variant;
    }

    /** A box centred on x and z with its floor at y. */
    public static Plan centered(int x, int y, int z, int sizeX, int sizeY, int sizeZ, long seed, String variant) {
        return new Plan(x - sizeX / 2, y, z - sizeZ / 2, sizeX, sizeY, sizeZ, seed, variant);
    }
}

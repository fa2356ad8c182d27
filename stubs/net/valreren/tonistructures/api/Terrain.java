// Stand-in for TONIStructures' Terrain, written from the mod's calls; the host hands it in.
package net.valreren.tonistructures.api;

/**
 * The world's ground where a structure is planned.
 */
public interface Terrain {
    /** The y just above the ground, or Integer.MIN_VALUE where the column has no ground. */
    int surface(int x, int z);
}

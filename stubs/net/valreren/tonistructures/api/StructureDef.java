// Stand-in for TONIStructures' StructureDef, written from the mod's calls.
package net.valreren.tonistructures.api;

/**
 * A structure that the library plans, builds and places in place of a vanilla one.
 */
public abstract class StructureDef {
    /** The structure's id, such as "mod:name". */
    public final String id;

    protected StructureDef(String id) {
        this.id = id;
    }

    /** Id of the vanilla structure this one replaces. */
    public abstract String replaces();

    /** How far, in blocks, the structure reaches from its start. */
    public abstract int reach();

    /** Where the structure goes, or null for none at this start. */
    public abstract Plan plan(Start start, Terrain terrain);

    /** The structure's blocks for a plan. */
    public abstract Model build(Plan plan);

    /** Clears what the vanilla structure left in the world region. */
    public abstract void wipeVanilla(Start start, Plan plan, World world);
}

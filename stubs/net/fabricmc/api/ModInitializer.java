// Stand-in for the Fabric loader's ModInitializer, which no registry here serves.
package net.fabricmc.api;

/**
 * A mod's main entry point: the loader creates the class named in fabric.mod.json's
 * entrypoints.main and calls onInitialize() once.
 */
public interface ModInitializer {
    void onInitialize();
}

package net.valreren.betterendcities.fabric;

import net.fabricmc.api.ModInitializer;
import net.valreren.betterendcities.BetterEndCities;

/**
 * Fabric entry point; delegates to the shared {@link BetterEndCities#register()}.
 */
public final class FabricMod implements ModInitializer {
    @Override
    public void onInitialize() {
        // Registration is shared code; only this entry point is Fabric specific.
        BetterEndCities.register();
    }
}

package net.valreren.betterendcities;

import net.valreren.betterendcities.gen.EndCity;
import net.valreren.tonistructures.api.BlockSet;
import net.valreren.tonistructures.api.Model;
import net.valreren.tonistructures.api.Palette;
import net.valreren.tonistructures.api.Plan;
import net.valreren.tonistructures.api.Start;
import net.valreren.tonistructures.api.StructureDef;
import net.valreren.tonistructures.api.TONIStructures;
import net.valreren.tonistructures.api.Terrain;
import net.valreren.tonistructures.api.Vanilla;
import net.valreren.tonistructures.api.World;

/**
 * End city structure that replaces the vanilla one.
 */
public final class CityDef extends StructureDef{
    //every block except these is cleared from the vanilla city's area
    private static final BlockSet VANILLA = BlockSet.allBut(new String[]{"minecraft:air", "minecraft:cave_air",
            "minecraft:end_stone", "minecraft:chorus_plant", "minecraft:chorus_flower", "minecraft:bedrock",
            "minecraft:end_gateway"});

    CityDef() {
        super("betterendcities:end_city");
    }

    @Override
    public String replaces() {
        return "minecraft:end_city";
    }

    @Override
    public int reach() {
        return 88;
    }

    /** Picks the deck height and rejects spots without enough land. */
    @Override
    public Plan plan(Start start, Terrain terrain) {
        int x = start.blockX(8);
        int z = start.blockZ(8);
        int deck;
        if (start.vanilla) {
            deck = start.vanillaY();
            // Integer.MIN_VALUE means the vanilla height is unknown. A deck at or below zero is
            // rejected too.
            if (deck == Integer.MIN_VALUE || deck <= 0) {
                return null;
            }
        } else {
            //land is required at the centre and at four sample corners
            if (terrain.surface(x, z) == Integer.MIN_VALUE) {
                return null;
            }
            // The deck sits one block below the centre surface.
            deck = terrain.surface(x, z) - 1;
            // The corners are 20 blocks out on each axis. Each one needs land, and the block below
            // its surface must be at 55 or higher.
            for (int[] c : new int[][]{{-20, -20}, {20, -20}, {-20, 20}, {20, 20}}) {
                int cornerSurface = terrain.surface(x + c[0], z + c[1]);
                if (cornerSurface == Integer.MIN_VALUE || cornerSurface - 1 < 55) {
                    return null;
                }
            }
            if (deck < 60) {
                return null;
            }
        }
        // The 161 by 100 by 161 box is centred on x, deck, z and matches the model that build
        // fills.
        return Plan.centered(x, deck, z, EndCity.W, EndCity.H, EndCity.W, start.seedAt(x, z), "");
    }

    /** Builds the city grid into a model, with its loot, mobs and foundation. */
    @Override
    public Model build(Plan p) {
        EndCity city = new EndCity(p.seed);

        Model model = new Model(EndCity.W, EndCity.H, EndCity.W);
        //cache of palette ids per city block code
        int[] ids = new int[EndCity.paletteSize()];
        for (int y = 0; y < EndCity.H; y++) {
            for (int z = 0; z < EndCity.W; z++) {
                for (int x = 0; x < EndCity.W; x++) {
                    short code = city.get(x, y, z);
                    // Code 0 leaves the model cell unset.
                    if (code != 0) {
                        // Zero marks an id not yet looked up, so each code normally goes through
                        // forVersion once.
                        if (ids[code] == 0) {
                            ids[code] = Palette.id(forVersion(EndCity.state(code)));
                        }
                        model.set(x, y, z, ids[code]);
                    }
                }
            }
        }
        for (EndCity.Spot spot : city.chests) {
            model.loot(spot.x, spot.y, spot.z, spot.what);
        }
        //"elytra:<facing>" spots become item frames holding an elytra, the rest are mobs
        for (EndCity.Spot spot : city.mobs) {
            if (spot.what.startsWith("elytra:")) {
                // substring(7) drops the seven-character "elytra:" prefix and leaves the facing.
                model.frame(spot.x, spot.y, spot.z, spot.what.substring(7), "minecraft:elytra");
            } else {
                model.mob(spot.x, spot.y, spot.z, "minecraft:" + spot.what);
            }
        }
        // The foundation id does not go through forVersion, unlike the grid blocks.
        model.foundation(Palette.id(EndCity.state(EndCity.BRICK)), 48, false, true);
        return model;
    }

    /** Clears the vanilla city's blocks and removes its shulkers and item frames. */
    @Override
    public void wipeVanilla(Start start, Plan p, World w) {
        Vanilla.replace(w, w.minX(), w.minZ(), w.maxX(), w.maxZ(), w.maxY(), w.minY() + 1,
                VANILLA, Palette.AIR, Integer.MIN_VALUE);
        w.removeEntities(w.minX(), w.minZ(), w.maxX(), w.maxZ(),
                new String[]{"minecraft:shulker", "minecraft:item_frame"});
    }

    /** Swaps block states that older game versions don't have. */
    static String forVersion(String name) {
        if (!TONIStructures.isAtLeast("1.14") && name.startsWith("minecraft:barrel")) {
            return "minecraft:bookshelf";
        }
        if (!TONIStructures.isAtLeast("1.13") && name.startsWith("minecraft:magenta_wall_banner")) {
            return "minecraft:air";
        }
        return name;
    }
}

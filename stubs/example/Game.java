// Example that plays Minecraft and the Fabric loader: loads the mod, plans, builds and wipes a city.
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import net.fabricmc.api.ModInitializer;
import net.valreren.tonistructures.api.Model;
import net.valreren.tonistructures.api.Palette;
import net.valreren.tonistructures.api.Plan;
import net.valreren.tonistructures.api.Start;
import net.valreren.tonistructures.api.StructureDef;
import net.valreren.tonistructures.api.TONIStructures;
import net.valreren.tonistructures.api.Terrain;
import net.valreren.tonistructures.api.World;

/**
 * Arguments: world seed, chunk x, chunk z, island height, island radius, and optionally the vanilla
 * city's height (or "unknown") to make the start a vanilla one.
 */
public final class Game {
    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            System.err.println("usage: seed chunkX chunkZ islandHeight islandRadius [vanillaHeight|unknown]");
            System.exit(2);
        }
        // as the loader does: create each main entrypoint of fabric.mod.json and call it
        try (InputStreamReader in = new InputStreamReader(
                Game.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            // The Fabric loader also accepts an entry written as an object with "adapter" and
            // "value". This stub reads each entry only as a string, so an object entry makes
            // getAsString throw here.
            for (JsonElement main : JsonParser.parseReader(in).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(main.getAsString()).getDeclaredConstructor().newInstance())
                        .onInitialize();
            }
        }
        StructureDef def = TONIStructures.replacing("minecraft:end_city");
        System.out.println("structure " + def.id + ", reach " + def.reach());

        boolean vanilla = args.length > 5;
        int vanillaY = !vanilla || args[5].equals("unknown") ? Integer.MIN_VALUE : Integer.parseInt(args[5]);
        Start start = new Start(Long.parseLong(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]),
                vanilla, vanillaY);
        int height = Integer.parseInt(args[3]), radius = Integer.parseInt(args[4]);
        int cx = start.blockX(8), cz = start.blockZ(8);
        Terrain island = (x, z) -> (x - cx) * (x - cx) + (z - cz) * (z - cz) <= radius * radius
                ? height : Integer.MIN_VALUE;

        Plan plan = def.plan(start, island);
        if (plan == null) {
            System.out.println("no city here");
            return;
        }
        System.out.printf("plan: %d x %d x %d from %d,%d,%d, seed %d%n", plan.sizeX, plan.sizeY, plan.sizeZ,
                plan.minX, plan.minY, plan.minZ, plan.seed);

        Model model = def.build(plan);
        Map<String, Integer> states = new TreeMap<>();
        int set = 0;
        for (int y = 0; y < model.sizeY; y++) {
            for (int z = 0; z < model.sizeZ; z++) {
                for (int x = 0; x < model.sizeX; x++) {
                    if (model.get(x, y, z) != 0) {
                        set++;
                        states.merge(Palette.state(model.get(x, y, z)), 1, Integer::sum);
                    }
                }
            }
        }
        System.out.println("model: " + set + " cells set");
        states.forEach((state, n) -> System.out.println("  " + n + " " + state));
        model.loots.forEach(e -> System.out.printf("chest at %d,%d,%d: %s%n", e.x(), e.y(), e.z(), e.what()));
        model.mobs.forEach(e -> System.out.printf("mob at %d,%d,%d: %s%n", e.x(), e.y(), e.z(), e.what()));
        model.frames.forEach(e -> System.out.printf("frame at %d,%d,%d: %s facing %s%n", e.x(), e.y(), e.z(),
                e.item(), e.what()));
        System.out.println("foundation: " + Palette.state(model.foundationId) + ", " + model.foundationDepth + " deep");

        if (vanilla) {
            // a region over reach() holding the island and what a vanilla city left on it
            int reach = def.reach(), top = plan.minY + 40;
            World world = new World(cx - reach, 0, cz - reach, cx + reach, top, cz + reach);
            for (int x = world.minX(); x <= world.maxX(); x++) {
                for (int z = world.minZ(); z <= world.maxZ(); z++) {
                    world.set(x, 0, z, Palette.id("minecraft:bedrock"));
                    if (island.surface(x, z) != Integer.MIN_VALUE) {
                        for (int y = 1; y < Math.min(height, top); y++) {
                            world.set(x, y, z, Palette.id("minecraft:end_stone"));
                        }
                    }
                }
            }
            for (int x = cx; x < cx + 5; x++) {
                world.set(x, plan.minY + 1, cz, Palette.id("minecraft:purpur_block"));
            }
            world.set(cx, plan.minY + 1, cz + 3, Palette.id("minecraft:chorus_plant"));
            world.entities.add(new World.Entity("minecraft:shulker", cx + 1, plan.minY + 2, cz));
            world.entities.add(new World.Entity("minecraft:item_frame", cx + 2, plan.minY + 2, cz + 1));
            world.entities.add(new World.Entity("minecraft:enderman", cx - 3, plan.minY + 1, cz));
            System.out.println("world before wipe: " + count(world));
            def.wipeVanilla(start, plan, world);
            System.out.println("world after wipe: " + count(world));
        }
    }

    private static Map<String, Integer> count(World world) {
        Map<String, Integer> n = new TreeMap<>();
        for (int y = world.minY(); y <= world.maxY(); y++) {
            for (int z = world.minZ(); z <= world.maxZ(); z++) {
                for (int x = world.minX(); x <= world.maxX(); x++) {
                    n.merge(Palette.state(world.get(x, y, z)), 1, Integer::sum);
                }
            }
        }
        world.entities.forEach(e -> n.merge(e.type(), 1, Integer::sum));
        return n;
    }
}

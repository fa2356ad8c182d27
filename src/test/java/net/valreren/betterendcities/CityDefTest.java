/*
 * Checks the end city definition that FabricMod registers in place of "minecraft:end_city": how it
 * plans on open ground and at vanilla starts, how it builds a model cell by cell against EndCity,
 * how it swaps blocks by game version and how it wipes a vanilla city's leftovers. The helpers
 * chain together: states builds from open's plan, and open plans with load's definition. Each call
 * to load runs onInitialize again before the lookup.
 */
package net.valreren.betterendcities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.TreeMap;
import net.valreren.betterendcities.fabric.FabricMod;
import net.valreren.betterendcities.gen.EndCity;
import net.valreren.tonistructures.api.Model;
import net.valreren.tonistructures.api.Palette;
import net.valreren.tonistructures.api.Plan;
import net.valreren.tonistructures.api.Start;
import net.valreren.tonistructures.api.StructureDef;
import net.valreren.tonistructures.api.TONIStructures;
import net.valreren.tonistructures.api.World;
import org.junit.jupiter.api.Test;

class CityDefTest {
    /**
     * Integer.MIN_VALUE has two uses here. It is the terrain's answer for a column with no ground,
     * and it is the Start's value for a vanilla height that is not known.
     */
    private static final int NONE = Integer.MIN_VALUE;

    /**
     * Returns whatever definition now replaces the vanilla end city, or null if none is
     * registered.
     */
    private static StructureDef load() {
        new FabricMod().onInitialize();
        return TONIStructures.replacing("minecraft:end_city");
    }

    /**
     * The start uses world seed 7 and chunk 2,-3, and is not a vanilla start. The chunk centre is
     * blockX(8) = 2*16+8 = 40 and blockZ(8) = -3*16+8 = -40, so the centre test matches x 40, z
     * -40. The corners are at x 20 or 60 and z -20 or -60. Every other column has no ground.
     */
    private static Plan open(int centre, int corner) {
        Start start = new Start(7, 2, -3, false, NONE);
        // ground only at the centre and at the four corners 20 blocks out on each axis
        return load().plan(start, (x, z) -> x == 40 && z == -40 ? centre
                : Math.abs(x - 40) == 20 && Math.abs(z + 40) == 20 ? corner : NONE);
    }

    /**
     * Counts each block state in a city built on open(70, 70) under the given game version. Cells
     * holding 0 are skipped. The property is restored in finally, and cleared if it was unset
     * before, so the version does not leak into other tests.
     */
    private static Map<String, Integer> states(String version) {
        String old = System.getProperty("game.version");
        System.setProperty("game.version", version);
        try {
            Model m = load().build(open(70, 70));
            Map<String, Integer> n = new TreeMap<>();
            for (int y = 0; y < 100; y++) for (int z = 0; z < 161; z++) for (int x = 0; x < 161; x++)
                if (m.get(x, y, z) != 0) n.merge(Palette.state(m.get(x, y, z)), 1, Integer::sum);
            return n;
        } finally {
            if (old == null) System.clearProperty("game.version"); else System.setProperty("game.version", old);
        }
    }

    @Test
    void loadRegistersTheCityInPlaceOfTheVanillaOne() {
        StructureDef def = load();
        assertEquals("betterendcities:end_city", def.id);
        assertEquals(88, def.reach());
    }

    @Test
    void openTerrainPlanSitsOnTheCentreGround() {
        Start start = new Start(7, 2, -3, false, NONE);
        Plan p = open(70, 70);
        // The box reaches 80 blocks from the centre on each side, so with 161 cells the centre
        // column 40 lands at model index 80. The door checks below rely on that index.
        assertEquals(40 - 80, p.minX);
        assertEquals(-40 - 80, p.minZ);
        // The floor sits one below the centre surface value: 70 - 1.
        assertEquals(69, p.minY);
        // The plan's seed is mixed from the chunk centre's position, not from the chunk's corner.
        assertEquals(start.seedAt(40, -40), p.seed);
        assertEquals(161, p.sizeX);
        assertEquals(100, p.sizeY);
        assertEquals(161, p.sizeZ);
    }

    @Test
    void openTerrainNeedsGroundHighEnough() {
        assertNull(open(NONE, 70), "no centre ground");
        assertNull(open(70, NONE), "no corner ground");
        assertNull(open(70, 55), "corner ground 54");
        assertNull(open(60, 70), "deck 59");
        assertEquals(60, open(61, 56).minY, "corner ground 55, deck 60");
    }

    /**
     * A vanilla start takes its height from the start, even where the terrain has no ground at
     * all. An unknown height (NONE) or a height of 0 gives no plan, even over ground at 70
     * everywhere.
     */
    @Test
    void vanillaStartTakesTheVanillaHeight() {
        StructureDef def = load();
        Plan p = def.plan(new Start(7, 2, -3, true, 30), (x, z) -> NONE);
        assertEquals(30, p.minY);
        assertEquals(40 - 80, p.minX);
        assertNull(def.plan(new Start(7, 2, -3, true, NONE), (x, z) -> 70));
        assertNull(def.plan(new Start(7, 2, -3, true, 0), (x, z) -> 70));
    }

    /**
     * Each nonzero EndCity code must map to the Palette id of its state, and 0 must stay 0.
     * Building the same plan twice must give the same cells. A start one chunk over (chunk 8, on
     * flat ground at 70) must change at least one cell.
     */
    @Test
    void buildTurnsTheGridIntoTheModel() {
        StructureDef def = load();
        Plan p = open(70, 70);
        Model m = def.build(p);
        EndCity city = new EndCity(p.seed);
        boolean differs = false;
        Model again = def.build(p), other = def.build(def.plan(new Start(8, 2, -3, false, NONE), (x, z) -> 70));
        for (int y = 0; y < 100; y++) for (int z = 0; z < 161; z++) for (int x = 0; x < 161; x++) {
            short code = city.get(x, y, z);
            assertEquals(code == 0 ? 0 : Palette.id(EndCity.state(code)), m.get(x, y, z));
            assertEquals(m.get(x, y, z), again.get(x, y, z));
            differs |= m.get(x, y, z) != other.get(x, y, z);
        }
        assertTrue(differs, "another seed, another city");
        assertEquals(city.chests.size(), m.loots.size());
        for (int i = 0; i < city.chests.size(); i++) {
            EndCity.Spot s = city.chests.get(i);
            Model.Entry e = m.loots.get(i);
            assertArrayEquals(new int[]{s.x, s.y, s.z}, new int[]{e.x(), e.y(), e.z()});
            assertEquals("minecraft:chests/end_city_treasure", e.what());
        }
        // One mob spot fewer than EndCity lists, because the elytra spot becomes the single frame.
        // Its tag after "elytra:" becomes the frame's what.
        assertEquals(city.mobs.size() - 1, m.mobs.size());
        assertTrue(m.mobs.stream().allMatch(e -> e.what().equals("minecraft:shulker")));
        assertEquals(1, m.frames.size());
        Model.Entry frame = m.frames.get(0);
        EndCity.Spot elytra = city.mobs.stream().filter(s -> s.what.startsWith("elytra:")).findFirst().get();
        assertEquals("minecraft:elytra", frame.item());
        assertEquals(elytra.what, "elytra:" + frame.what());
        assertArrayEquals(new int[]{elytra.x, elytra.y, elytra.z}, new int[]{frame.x(), frame.y(), frame.z()});
        // The foundation is a column of end stone bricks 48 deep.
        assertEquals("minecraft:end_stone_bricks", Palette.state(m.foundationId));
        assertEquals(48, m.foundationDepth);
        // the ground-floor doors on each axis open onto the path, not into a bridge support,
        // whether the deck is at 14 (this seed) or at 7 (the other)
        for (Model b : new Model[]{m, other}) for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}})
            for (int k : new int[]{11, 29}) for (int w = -1; w <= 1; w++) for (int y = 1; y <= 2; y++)
                assertEquals(0, b.get(80 + d[0] * k + d[1] * w, y, 80 + d[1] * k + d[0] * w));
    }

    /**
     * 1.14 and 1.20.1 give the same counts. In 1.13.2 there are no barrels and the bookshelf count
     * equals the newer bookshelves plus barrels, so each barrel becomes a bookshelf. In 1.12.2 no
     * magenta wall banner is left and air rises. The get sums need both states present in the
     * newer build, or unboxing a null throws.
     */
    @Test
    void olderVersionsSwapMissingBlocks() {
        Map<String, Integer> now = states("1.14"), v113 = states("1.13.2"), v112 = states("1.12.2");
        assertEquals(now, states("1.20.1"));
        assertTrue(now.containsKey("minecraft:barrel[facing=up]"));
        assertFalse(v113.containsKey("minecraft:barrel[facing=up]"));
        assertEquals(now.get("minecraft:bookshelf") + now.get("minecraft:barrel[facing=up]"),
                v113.get("minecraft:bookshelf"));
        assertEquals(now.get("minecraft:magenta_wall_banner[facing=north]"),
                v113.get("minecraft:magenta_wall_banner[facing=north]"));
        assertTrue(v112.keySet().stream().noneMatch(s -> s.startsWith("minecraft:magenta_wall_banner")));
        assertTrue(v112.get("minecraft:air") > v113.get("minecraft:air"));
    }

    @Test
    void wipeClearsAllButTheKeptBlocksAndEntities() {
        // The region is one row at z 0, x 0 to 3 and y 0 to 5. The vanilla start is at height 2
        // and the plan is null.
        World w = new World(0, 0, 0, 3, 5, 0);
        String[] column = {"minecraft:purpur_block", "minecraft:bedrock", "minecraft:purpur_slab[type=top]",
                "minecraft:chorus_flower[age=5]", "minecraft:end_stone", "minecraft:end_gateway"};
        for (int y = 0; y < 6; y++) {
            w.set(0, y, 0, Palette.id(column[y]));
            w.set(3, y, 0, Palette.id("minecraft:purpur_pillar"));
        }
        w.set(1, 5, 0, Palette.id("minecraft:cave_air"));
        w.set(2, 3, 0, Palette.id("minecraft:chorus_plant"));
        w.entities.add(new World.Entity("minecraft:shulker", 1, 2, 0));
        w.entities.add(new World.Entity("minecraft:item_frame", 3, 4, 0));
        w.entities.add(new World.Entity("minecraft:enderman", 2, 1, 0));
        load().wipeVanilla(new Start(7, 0, 0, true, 2), null, w);
        String[] kept = {"minecraft:purpur_block", "minecraft:bedrock", "minecraft:air",
                "minecraft:chorus_flower[age=5]", "minecraft:end_stone", "minecraft:end_gateway"};
        // Column 0 loses only the top purpur slab at y 2. Bedrock, the chorus flower, end stone
        // and the gateway stay even above it, so clearing goes by block kind. Column 3 keeps its
        // pillar at y 0 and clears it from y 1 up.
        for (int y = 0; y < 6; y++) {
            assertEquals(kept[y], Palette.state(w.get(0, y, 0)));
            assertEquals(y == 0 ? "minecraft:purpur_pillar" : "minecraft:air", Palette.state(w.get(3, y, 0)));
        }
        assertEquals("minecraft:cave_air", Palette.state(w.get(1, 5, 0)));
        assertEquals("minecraft:chorus_plant", Palette.state(w.get(2, 3, 0)));
        // The shulker and the item frame are removed, and the enderman stays.
        assertEquals(1, w.entities.size());
        assertEquals("minecraft:enderman", w.entities.get(0).type());
    }
}

/*
 * Builds one end city as block states in a flat voxel grid, plus lists of chest and mob positions.
 * The constructor runs every step in a fixed order: plaza, paths and three outer towers, four
 * small towers, the stacked central tower, bridges with their doorways, then the ship. Later
 * writes overwrite earlier ones, so doorways are carved only after the walls they pierce exist.
 * The palette of state strings is static and shared by every instance. Each random choice comes
 * from one seeded generator, so the same seed repeats the same sequence of choices.
 */
package net.valreren.betterendcities.gen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Procedurally generates an end city (plaza, towers, bridges and a ship) into a voxel grid.
 */
public final class EndCity {

    /**
     * The grid spans W in x and z and H in y, centred at HALF = 80, so horizontal offsets from -80
     * to +80 stay in range.
     */
    public static final int W = 161, H = 100, HALF = W / 2;
    private static final int C = HALF;
    /**
     * Storey height: tower floors repeat every 7 blocks, and bridge decks sit at 7 or 14.
     */
    private static final int FLOOR = 7;
    // distance of the three outer towers from the centre
    private static final int SAT = 36;

    // ---------- block palette ----------
    private static final List<String> PALETTE = new ArrayList<>();
    /**
     * These collections are declared before the id constants below because static initialisers run
     * in text order; the placeholder at index 0 keeps unset voxels distinct from AIR, which
     * becomes id 1.
     */
    private static final Map<String, Short> IDS = new HashMap<>();
    static { PALETTE.add(""); }
    /**
     * Returns the existing index or appends the string. Ids therefore follow first-request order
     * across all instances in the JVM, and the methods are synchronized because the tables are
     * shared.
     */
    public static synchronized short id(String s) {
        Short v = IDS.get(s);
        if (v == null) { v = (short) PALETTE.size(); PALETTE.add(s); IDS.put(s, v); }
        return v;
    }
    /**
     * Unknown ids throw from the list lookup rather than returning a default.
     */
    public static synchronized String state(int id) { return PALETTE.get(id); }
    public static synchronized int paletteSize() { return PALETTE.size(); }

    /**
     * Index is (y*W + z)*W + x, with x varying fastest, then z, then y; 161*161*100 = 2,592,100
     * cells.
     */
    public final short[] vox = new short[W * W * H];
    /**
     * Unlike set, there is no bounds check: x = 161 reads the cell for x = 0 in the next z row,
     * and indices past the array end throw.
     */
    public short get(int x, int y, int z) { return vox[(y * W + z) * W + x]; }
    private void set(int x, int y, int z, short s) {
        // Out-of-range writes are dropped silently, so features that overhang the grid are
        // clipped. The bowsprit tip at ox ± 24 lands exactly on x = 160 or x = 0.
        if (x < 0 || x >= W || y < 0 || y >= H || z < 0 || z >= W) return;
        vox[(y * W + z) * W + x] = s;
    }

    /** a chest or mob position. */
    public static final class Spot {
        /**
         * what holds a loot table id for chests or a mob tag for mobs.
         */
        public final int x, y, z; public final String what;
        Spot(int x, int y, int z, String w) { this.x = x; this.y = y; this.z = z; this.what = w; }
    }
    /**
     * Filled in generation order; chest() adds to this list and places the block.
     */
    public final List<Spot> chests = new ArrayList<>();
    public final List<Spot> mobs = new ArrayList<>();
    public static final String LOOT = "minecraft:chests/end_city_treasure";
    private final Random random;

    // ---------- palette ----------
    private static final short AIR = id("minecraft:air");
    public static final short BRICK = id("minecraft:end_stone_bricks");
    private static final short PURPUR = id("minecraft:purpur_block");
    private static final short PILLAR = id("minecraft:purpur_pillar");
    private static final short PILLAR_X = id("minecraft:purpur_pillar[axis=x]");
    private static final short SLAB = id("minecraft:purpur_slab[type=bottom]");
    private static final short TSLAB = id("minecraft:purpur_slab[type=top]");
    private static final short GLASS = id("minecraft:magenta_stained_glass");
    private static final short ROD_UP = id("minecraft:end_rod[facing=up]");
    private static final short ROD_DOWN = id("minecraft:end_rod[facing=down]");
    private static final short LADDER = id("minecraft:ladder[facing=south]");
    private static final short BREWING = id("minecraft:brewing_stand");
    private static final short FROG = id("minecraft:pearlescent_froglight");
    private static final short END_STONE = id("minecraft:end_stone");
    private static final short CHORUS = id("minecraft:chorus_flower[age=5]");
    private static final short SHELF = id("minecraft:bookshelf");
    private static final short BARREL = id("minecraft:barrel[facing=up]");
    private static final short CAULDRON = id("minecraft:water_cauldron[level=3]");
    private static final short CARPET = id("minecraft:purple_carpet");
    private static final short MAGENTA_CARPET = id("minecraft:magenta_carpet");
    private static final short WOOL = id("minecraft:purple_wool");
    private static final short WHITE_WOOL = id("minecraft:white_wool");
    private static final short ENCHANT = id("minecraft:enchanting_table");
    private static final short HEAD = id("minecraft:dragon_head[rotation=0]");
    private static final short LECTERN = id("minecraft:lectern[facing=south]");

    // room themes
    private static final int HALL = 0, LIBRARY = 1, BEDROOM = 2, ALCHEMY = 3, GARDEN = 4, STORAGE = 5, TREASURE = 6;

    // ---------- the city ----------
    public EndCity(long seed) {
        // Every random draw goes through this generator, so reordering or adding steps changes
        // every later choice for a given seed.
        this.random = new Random(seed);
        int side = random.nextBoolean() ? 1 : -1;     // side the ship lies on
        // The outer towers go north (-z), south (+z) and on the x side opposite the ship, which
        // keeps the ship's side free.
        int[][] dir = {{0, -1}, {0, 1}, {-side, 0}};

        plaza();
        for (int[] d : dir) {
            // Example: d = {0,-1} places the tower at (80, 44).
            int land = C + d[0] * SAT, landZ = C + d[1] * SAT;
            path(d);
            // Base of the outer tower: radius 6, three spur floors from y = 0, ground floor pinned
            // to HALL; returns 21.
            int b0 = tower(land, landZ, 6, 0, 3, true, 0);
            terrace(land, landZ, 6, b0);
            // The narrower upper tower has 2 to 4 floors. Being non-spur, its top floor is a
            // treasure room, and the roof goes on its returned top height.
            roof(land, landZ, 4, tower(land, landZ, 4, b0, 2 + random.nextInt(3), false, -1));
            // Opens the upper tower's +z wall (radius 4) at its first floor, just above the
            // terrace.
            door(land, b0 + 1, landZ + 4);
        }
        // four small towers around the core
        for (int i = 0; i < 4; i++) {
            // i = 0..3 gives the sign pairs (+,+), (-,+), (+,-), (-,-) for the four diagonal
            // positions.
            int sx = (i & 1) == 0 ? 1 : -1, sz = i < 2 ? 1 : -1;
            int px = C + sx * 23, pz = C + sz * 23;
            roof(px, pz, 3, tower(px, pz, 3, 0, 3 + random.nextInt(2), false, -1));
            // The doorway is cut in the wall facing the centre along x.
            door(px - sx * 3, 1, pz);
        }

        // Central stack: radius 10, 8, 6 and 4, with tops at 21, 42, 63 and 77. Only the base pins
        // its ground floor; the two-floor crown is non-spur, so its upper floor is the treasure
        // room, and its spire tops out at 86 < H.
        int mast = tower(C, C, 10, 0, 3, true, 0); terrace(C, C, 10, mast);
        int mid2 = tower(C, C, 8, mast, 3, true, -1); terrace(C, C, 8, mid2);
        int apex = tower(C, C, 6, mid2, 3, true, -1); terrace(C, C, 6, apex);
        int crown = tower(C, C, 4, apex, 2, false, -1);
        roof(C, C, 4, crown);
        // Each doorway sits at the middle of the +z wall of its level, one block above that
        // level's floor.
        door(C, 1, C + 10);
        door(C, mast + 1, C + 8);
        door(C, mid2 + 1, C + 6);
        door(C, apex + 1, C + 4);

        for (int[] d : dir) {
            int land = C + d[0] * SAT, landZ = C + d[1] * SAT;
            // The deck is at 7 or 14, one or two storeys up.
            int y = FLOOR * (1 + random.nextInt(2));
            bridge(d, y);
            // Doorways at both bridge ends, at ground level and deck level; the central wall is at
            // 10 and the outer wall at SAT - 6 = 30 along d.
            door(C + d[0] * 10, 1, C + d[1] * 10);
            door(land - d[0] * 6, 1, landZ - d[1] * 6);
            door(C + d[0] * 10, y + 1, C + d[1] * 10);
            door(land - d[0] * 6, y + 1, landZ - d[1] * 6);
        }
        ship(side);
    }

    // ---------- helpers ----------
    private void chest(int x, int y, int z, String facing) {
        set(x, y, z, id("minecraft:chest[facing=" + facing + "]"));
        // Each facing builds its own state string; id() deduplicates repeats.
        chests.add(new Spot(x, y, z, LOOT));
    }
    /**
     * Clears a two-high opening, so it must run after the walls it cuts through.
     */
    private void door(int x, int y, int z) { set(x, y, z, AIR); set(x, y + 1, z, AIR); }

    // ---------- the plaza ----------
    private void plaza() {
        // d2 <= 600 gives a disc of radius about 24.5; (24,0) is kept (576), but (24,5) is skipped
        // (601).
        for (int dx = -24; dx <= 24; dx++) for (int dz = -24; dz <= 24; dz++) {
            int d2 = dx * dx + dz * dz; if (d2 > 600) continue;
            // d is the floored distance: rings of purpur at d = 5, 11 and 17, a solid rim from 22,
            // and diagonal spokes beyond 12.
            int d = (int) Math.sqrt(d2);
            boolean spoke = ((dx == dz || dx == -dz) && d > 12);
            set(C + dx, 0, C + dz, (d >= 22 || d % 6 == 5 || spoke) ? PURPUR : BRICK);
        }
        // columns ringing the plaza
        for (int k = 0; k < 8; k++) {
            // The π/8 offset keeps the columns off the axes where paths and doorways lie; k = 0
            // lands at (19, 8) from the centre.
            double a = Math.PI / 8 + k * Math.PI / 4;
            int px = C + (int) Math.round(21 * Math.cos(a)), pz = C + (int) Math.round(21 * Math.sin(a));
            for (int yy = 1; yy <= 3; yy++) set(px, yy, pz, PILLAR);
            set(px, 4, pz, FROG); set(px, 5, pz, ROD_UP);
        }
        // chorus planters at the four corners
        for (int i = 0; i < 4; i++) {
            // The planters at (±13, ±13) sit on the diagonal spokes.
            int px = C + ((i & 1) == 0 ? 13 : -13), pz = C + (i < 2 ? 13 : -13);
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
                set(px + dx, 1, pz + dz, (dx == 0 && dz == 0) ? END_STONE : SLAB);
            set(px, 2, pz, CHORUS);
        }
    }
    /**
     * A 5-wide strip from k = 11 to 30, running from the central tower's wall to the outer tower's
     * wall. The width axis is the one where d is 0, and the edges are purpur.
     */
    private void path(int[] d) {
        for (int k = 11; k <= 30; k++) for (int w = -2; w <= 2; w++) {
            int px = C + d[0] * k + (d[0] == 0 ? w : 0), pz = C + d[1] * k + (d[1] == 0 ? w : 0);
            set(px, 0, pz, Math.abs(w) == 2 ? PURPUR : BRICK);
        }
    }
    // ---------- the bridge: brick deck at height y, purpur rails, supports below ----------
    // the supports hang deepest near both ends and vanish towards the middle.
    private void bridge(int[] d, int y) {
        // The span matches the gap between the central wall at 10 and the outer wall at 30.
        int k0 = 11, k1 = 29;
        for (int k = k0; k <= k1; k++) {
            // Example: k=11 or 29 gives 5, k=12 gives 4, and k=16..24 gives 0. Even at 0 the loop
            // below still places one top slab. The cap of y-4 keeps a deck at 7 clear of the
            // ground-floor doors at 1 and 2.
            int depth = Math.min(y - 4, Math.max(0, 5 - Math.min(k - k0, k1 - k))); // support depth below the deck
            for (int w = -2; w <= 2; w++) {
                int px = C + d[0] * k + (d[0] == 0 ? w : 0), pz = C + d[1] * k + (d[1] == 0 ? w : 0);
                // The middle three cells form the deck over supports, with a froglight every
                // fourth step; the cells at |w| = 2 are railings.
                if (Math.abs(w) <= 1) {
                    set(px, y, pz, (w == 0 && k % 4 == 0) ? FROG : BRICK);
                    // Each support column is purpur with a top slab as its lowest block.
                    for (int t = 1; t <= depth + 1; t++) set(px, y - t, pz, t == depth + 1 ? TSLAB : PURPUR);
                } else {
                    set(px, y, pz, PURPUR); set(px, y + 1, pz, k % 4 == 0 ? ROD_UP : SLAB);
                }
            }
        }
    }
    // a square tower of 7-block floors starting at yb; returns the height of its top floor.
    // pin fixes the ground floor's theme when >= 0; non-spur towers end in a treasure room.
    private int tower(int x, int z, int r, int yb, int floors, boolean spur, int pin) {
        // The top floor slab at yt doubles as the base of any tower stacked with yb = yt; 3 floors
        // from 0 give 21.
        int yt = yb + FLOOR * floors;
        for (int yy = yb; yy <= yt; yy++) {
            // Phase within a storey: 0 is the floor, 1 and 6 are brick bands, and 2 to 5 may hold
            // windows.
            int ph = (yy - yb) % FLOOR;
            for (int px = -r; px <= r; px++) for (int pz = -r; pz <= r; pz++) {
                boolean ex = Math.abs(px) == r, ez = Math.abs(pz) == r;
                // ra is the distance from the centre of the wall face, measured along that face.
                int ra = Math.abs(ex ? pz : px);
                short b;
                // Glass needs ra % 4 to be 0 or 3 and ra < r - 1. For r = 6 this gives ra 0, 3 and
                // 4, so windows at offsets -4, -3, 0, 3 and 4 on each face.
                if (ph == 0) b = (!ex && !ez) ? PURPUR : BRICK;          // floor with a brick rim
                else if (ex && ez) b = PILLAR;                            // corner columns
                else if (!ex && !ez) b = AIR;
                else if (ph >= 2 && ph <= 5 && (ra + 1) % 4 < 2 && ra < r - 1) b = GLASS;   // windows
                else b = ph == 1 || ph == 6 ? BRICK : PURPUR;
                set(x + px, yy, z + pz, b);
            }
        }
        // Each floor gets a themed room, a ceiling froglight, and downward rods in three inner
        // corners; the fourth corner holds the ladder.
        for (int fl = 0; fl < floors; fl++) {
            int y = yb + fl * FLOOR;
            // Spur floors and non-top floors take a random theme from 0..5 unless the ground floor
            // is pinned. The top floor of a non-spur tower is TREASURE, and pinned or treasure
            // floors consume no draw here.
            int th = (spur || fl != floors - 1) ? (fl == 0 && pin >= 0 ? pin : random.nextInt(6)) : TREASURE;
            // Furnishes inside the walls at radius r - 1.
            room(x, z, r - 1, y, th);
            set(x, y + FLOOR, z, FROG);
            set(x + r - 1, y + FLOOR - 1, z + r - 1, ROD_DOWN); set(x - r + 1, y + FLOOR - 1, z + r - 1, ROD_DOWN);
            set(x + r - 1, y + FLOOR - 1, z - r + 1, ROD_DOWN);
            // magenta banners on every face
            for (int n = 2; n < r - 1; n += 4) for (int s : new int[]{-1, 1}) {
                // n steps by 4 while n < r - 1: r = 10 gives ±2 and ±6, r = 4..8 gives ±2, and r =
                // 3 gives none. Banners hang one block outside each face.
                int o = s * n;
                set(x + o, y + 5, z - r - 1, banner("north"));
                set(x + o, y + 5, z + r + 1, banner("south"));
                set(x - r - 1, y + 5, z + o, banner("west"));
                set(x + r + 1, y + 5, z + o, banner("east"));
            }
            // Above the ground floor, a ledge of top slabs rings the tower at each floor line.
            if (fl > 0) ring(x, z, r + 1, y, TSLAB);
            if (th == TREASURE) continue;   // treasure rooms get no shulker
            // Half of the non-treasure floors get a shulker.
            if (random.nextInt(2) == 0 && r - 1 > 1) {
                // Offsets stay within ±(r - 2), inside the room's carpet ring; for r = 6 this is
                // ±4.
                int mr = r - 2;
                mobs.add(new Spot(x + random.nextInt(2 * mr + 1) - mr, y + 1,
                        z + random.nextInt(2 * mr + 1) - mr, "shulker"));
            }
        }
        // The ladder column pierces every intermediate floor slab. Spur towers carry it through yt
        // into whatever sits on top, while others stop below the solid slab under the roof.
        for (int yy = yb + 1; yy <= (spur ? yt : yt - 1); yy++) set(x - r + 1, yy, z - r + 1, LADDER);
        return yt;
    }

    private static short banner(String face) {
        return id("minecraft:magenta_wall_banner[facing=" + face + "]");
    }
    /**
     * Draws only the square outline of radius r at height y.
     */
    private void ring(int x, int z, int r, int y, short b) {
        for (int px = -r; px <= r; px++) for (int pz = -r; pz <= r; pz++)
            if (Math.abs(px) == r || Math.abs(pz) == r) set(x + px, y, z + pz, b);
    }

    // ---------- themed rooms ----------
    private void room(int x, int z, int r, int yb, int th) {
        int y = yb + 1;
        for (int px = -r; px <= r; px++) for (int pz = -r; pz <= r; pz++) {
            // This 2x2 corner holds the tower's ladder column at (-r, -r) and the cell beside it.
            if (px <= -r + 1 && pz <= -r + 1) continue;   // leave the ladder corner clear
            boolean ring = Math.abs(px) == r || Math.abs(pz) == r;
            int ra = Math.abs(Math.abs(px) == r ? pz : px);
            int cx = x + px, cz = z + pz;
            set(cx, y, cz, ring ? MAGENTA_CARPET : (((px + pz) & 1) == 0) ? CARPET : MAGENTA_CARPET);
            // Furniture goes only on wall cells with ra >= 2, which keeps the middle three cells
            // of each wall free for doorways.
            if (!ring || ra < 2 || th == BEDROOM || th == TREASURE) continue;
            switch (th) {
                case LIBRARY:
                    set(cx, y, cz, SHELF); set(cx, y + 1, cz, SHELF); set(cx, y + 2, cz, ra % 2 == 0 ? SHELF : AIR); break;
                case STORAGE:
                    set(cx, y, cz, BARREL); set(cx, y + 1, cz, ra % 2 == 0 ? BARREL : AIR); break;
                case GARDEN:
                    set(cx, y, cz, END_STONE); if (ra % 2 == 0) set(cx, y + 1, cz, CHORUS); break;
                case ALCHEMY:
                    set(cx, y, cz, ra % 3 == 0 ? BREWING : ra % 3 == 1 ? CAULDRON : BARREL); break;
                case HALL:
                    if (ra % 3 == 0) { set(cx, y, cz, PILLAR); set(cx, y + 1, cz, ROD_UP); }
                    break;
            }
        }
        // The lectern sits two blocks toward +z from the enchanting table.
        if (th == LIBRARY) { set(x, y, z, ENCHANT); set(x, y, z + 2, LECTERN); }
        if (th == GARDEN) { set(x, y, z, END_STONE); set(x, y + 1, z, CHORUS); }
        if (th == ALCHEMY) set(x, y, z, BREWING);
        // This centre chest is the only loot outside treasure rooms and the ship.
        if (th == STORAGE) {
            chest(x, y, z, "south");
        }
        // Heads go on the +z wall and feet one inside. Room radius 5 gives beds at ±2 and ±4,
        // radius 3 gives ±2, and radius 2 gives none.
        if (th == BEDROOM) for (int n = 2; n <= r - 1; n += 2)
            for (int s : new int[]{-1, 1}) {
                int u = x + n * s;
                set(u, y, z + r, id("minecraft:purple_bed[facing=south,part=head]"));
                set(u, y, z + r - 1, id("minecraft:purple_bed[facing=south,part=foot]"));
            }
        if (th == TREASURE) {
            // reliquary: a dragon-head altar flanked by loot chests
            set(x, y, z, PILLAR); set(x, y + 1, z, HEAD);
            chest(x + 2, y, z, "west"); chest(x - 2, y, z, "east");
            // The small towers' treasure rooms have radius 2, so they get only the two side
            // chests.
            if (r > 2) chest(x, y, z + 2, "north");
        }
    }

    // terrace: slab railing with lit corner posts
    private void terrace(int cx, int cz, int r, int y) {
        // The railing follows the outline of the tower below, around the narrower tower above; the
        // central base (10) under radius 8 leaves a walkway two wide.
        ring(cx, cz, r, y + 1, SLAB);
        for (int i = 0; i < 4; i++) {
            int px = cx + ((i & 1) == 0 ? r : -r), pz = cz + (i < 2 ? r : -r);
            set(px, y + 1, pz, PILLAR); set(px, y + 2, pz, FROG); set(px, y + 3, pz, ROD_UP);
        }
    }
    // roof: a stepped purpur cap with corner posts and a lit spire on top.
    private void roof(int cx, int cz, int r, int y) {
        ring(cx, cz, r + 1, y, SLAB);
        // Step s sits at y + 1 + s with half-size r - s: for r = 4, sizes 4, 3, 2 and 1 from y + 1
        // to y + 4. Each step has a slab edge and a purpur fill.
        for (int step = 0; step < r; step++) {
            int sh = r - 1 - step;
            for (int px = -sh - 1; px <= sh + 1; px++) for (int pz = -sh - 1; pz <= sh + 1; pz++)
                set(cx + px, y + 1 + step, cz + pz, (Math.abs(px) == sh + 1 || Math.abs(pz) == sh + 1) ? SLAB : PURPUR);
        }
        // The posts replace the lowest step's corner slabs.
        for (int i = 0; i < 4; i++) {
            int px = cx + ((i & 1) == 0 ? r : -r), pz = cz + (i < 2 ? r : -r);
            set(px, y + 1, pz, PILLAR); set(px, y + 2, pz, PILLAR); set(px, y + 3, pz, ROD_UP);  // corner posts
        }
        // A pillar runs from y + r + 1 to y + r + 3 above the top step, with a froglight and rod
        // above; the crown's rod tops out at 86.
        for (int py = y + r + 1; py <= y + r + 3; py++) set(cx, py, cz, PILLAR);
        set(cx, y + r + 4, cz, FROG); set(cx, y + r + 5, cz, ROD_UP);
    }

    // ---------- the end city ship ----------
    // the ship floats beside the city on the side picked at random; side gives its direction.
    private static int hullW(int t) {
        // Half-width per slice: 5 amidships, 4 for t = -19 and -20, and (20 - t)*5/8 at the bow. t
        // = 13 gives 4, 16 gives 2, and 19 or 20 give 0; -1 means no slice.
        if (t > 20 || t < -20) return -1;
        if (t > 12) return (20 - t) * 5 / 8;   // tapered bow
        return t < -18 ? 4 : 5;                 // stern, midships
    }
    private void ship(int side) {
        // Sits 56 from the centre at deck height 50; the hull spans ox ± 20 along x.
        int ox = C + side * 56, yf = 50, oz = C;
        // "east" when side>0, the direction the bow points (+x).
        String facing = side > 0 ? "east" : "west";

        // hull: shell with portholes and a brick stripe, hollow inside
        for (int q = -20; q <= 20; q++) {
            // nextWidth is the width of the next slice toward the bow. hullW(21) is -1, so the
            // bow-tip slice is all shell.
            int sx = ox + side * q, width = hullW(q), nextWidth = hullW(q + 1);
            // Layers run down from the deck (n = 0) to the keel floor (n = 6).
            for (int n = 0; n <= 6; n++) {
                // Below n=4 the half-width narrows by one per layer; where width is 0, the deepest
                // layers get an empty range.
                int r = width - Math.max(0, n - 4), rt = nextWidth - Math.max(0, n - 4);
                for (int w = -r; w <= r; w++) {
                    // A cell is shell at the deck, the bottom, the side edges, the stern wall, and
                    // where it sticks out past the next slice toward the bow. That last case
                    // closes each narrowing step as a bulkhead; every other cell is cleared to
                    // air.
                    boolean shell = n == 0 || n == 6 || Math.abs(w) == r || Math.abs(w) > rt || q == -20;
                    if (!shell) { set(sx, yf - n, oz + w, AIR); continue; }
                    // Java's % keeps multiples of 4 at 0 for negative q too, so portholes sit at q
                    // = -20, -16, ... 20.
                    boolean porthole = n == 2 && Math.abs(w) == r && q % 4 == 0;   // porthole grid
                    boolean rib = n == 3 && Math.abs(w) == r;
                    set(sx, yf - n, oz + w, porthole ? GLASS : (rib ? BRICK : PURPUR));
                }
            }
            // keel
            if (q > -19 && q < 19) set(sx, yf - 7, oz, PILLAR_X);
            // Rails start at q = -10, leaving the deck edge under the stern cabin (q -20..-11)
            // clear.
            if (q > -11 && width > 0) {
                short rail = q % 5 == 0 ? ROD_UP : SLAB;
                set(sx, yf + 1, oz - width, rail); set(sx, yf + 1, oz + width, rail);
            }
        }
        // Deck lights at q = -6, 0 and 6.
        for (int q = -6; q <= 6; q += 6) set(ox + side * q, yf, oz, FROG);
        // dragon head on the bow and a bowsprit
        set(ox + side * 21, yf, oz, id("minecraft:dragon_wall_head[facing=" + facing + "]"));
        for (int q = 20; q <= 23; q++) set(ox + side * q, yf + 1, oz, PILLAR_X);
        set(ox + side * 24, yf + 1, oz, id("minecraft:end_rod[facing=" + facing + "]"));
        // The ladder replaces the deck block at q = 4, w = -4, opening the hold. Its facing stays
        // south whichever way the ship points.
        for (int n = yf - 4; n <= yf; n++) set(ox + side * 4, n, oz - 4, LADDER);   // hold access

        // hold: loot chests, barrels, a brewing stand and a shulker
        chest(ox + side * -2, yf - 5, oz + 3, "north"); chest(ox, yf - 5, oz + 3, "north");
        set(ox + side * 2, yf - 5, oz + 3, BARREL); set(ox + side * 2, yf - 4, oz + 3, BARREL);
        set(ox + side * -4, yf - 5, oz - 3, BREWING);
        // Hold contents stand on layer n = 5, just above the bottom at yf - 6.
        mobs.add(new Spot(ox + side * 8, yf - 5, oz, "shulker"));

        // two masts with sails
        int[][] masts = {{-3, 20}, {8, 15}};
        for (int[] m : masts) {
            // Masts at q = -3 and 8 rise 20 and 15 above the deck.
            int mx = ox + side * m[0], top = yf + m[1];
            for (int n = yf + 1; n <= top; n++) set(mx, n, oz, PILLAR);
            set(mx, top + 1, oz, FROG); set(mx, top + 2, oz, ROD_UP);
            for (int yard = yf + 5; yard <= top - 2; yard++) {
                // The sail narrows near the top: for top = 70, yard 68 gives half-width 1, 66
                // gives 3, and 64 or lower give 5. The mast column w = 0 is skipped, and every
                // third row is white.
                int half = Math.min(5, top - 1 - yard);
                for (int w = -half; w <= half; w++) if (w != 0)
                    set(mx, yard, oz + w, (yard - yf) % 3 == 0 ? WHITE_WOOL : WOOL);
            }
            // Six top slabs flank the mast along x at top - 4, clear of the sail, which lies along
            // z.
            for (int w = -1; w <= 1; w++) {
                set(mx - 1, top - 4, oz + w, TSLAB); set(mx + 1, top - 4, oz + w, TSLAB);
            }
        }

        // stern cabin
        for (int q = -20; q <= -11; q++) {
            // The cabin spans q -20..-11 and w ±4, five levels high. End and side walls have brick
            // bands at levels 1 and 5 and pillars at the corners, with a carpet floor inside.
            int sx = ox + side * q;
            for (int w = -4; w <= 4; w++) {
                // Glass goes in the side walls at q = -18 and -13 and in the back wall at w = ±2,
                // on levels 2 and 3.
                boolean ex = q == -20 || q == -11, sd = Math.abs(w) == 4;
                for (int n = yf + 1; n <= yf + 5; n++) {
                    int lvl = n - yf;
                    short b = ex && sd ? PILLAR : (ex || sd) ? (lvl == 1 || lvl == 5 ? BRICK : PURPUR)
                            : (lvl == 1 ? CARPET : AIR);
                    set(sx, n, oz + w, (lvl == 2 || lvl == 3) && (sd && (q == -18 || q == -13) || q == -20 && Math.abs(w) == 2) ? GLASS : b);
                }
                set(sx, yf + 6, oz + w, PURPUR);
                // The parapet runs along the walls only, with rods on the corners.
                if (ex || sd) set(sx, yf + 7, oz + w, ex && sd ? ROD_UP : SLAB);
            }
        }
        set(ox + side * -15, yf + 6, oz, FROG);                                  // ceiling light
        // The doorway is centred in the cabin's front wall toward the bow.
        door(ox + side * -11, yf + 1, oz);
        for (int q = -17; q <= -14; q++)                                        // bookshelves along both walls
            for (int s : new int[]{-3, 3}) { set(ox + side * q, yf + 1, oz + s, SHELF); set(ox + side * q, yf + 2, oz + s, SHELF); }
        // Both cabin chests face the bow direction.
        chest(ox + side * -19, yf + 1, oz - 2, facing);
        chest(ox + side * -19, yf + 1, oz + 2, facing);
        set(ox + side * -15, yf + 1, oz, ENCHANT);
        set(ox + side * -12, yf + 1, oz + 3, BREWING);
        // This mob tag carries the facing after the colon.
        mobs.add(new Spot(ox + side * -19, yf + 3, oz, "elytra:" + facing));
        mobs.add(new Spot(ox + side * -13, yf + 1, oz - 2, "shulker"));
    }
}

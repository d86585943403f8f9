/*
 * Keeps a fixed STRIDE by STRIDE ARGB grid, one entry per block column, of which the square
 * starting at (originBlockX, originBlockZ) with diameter blocks per side is valid. colorAt and
 * sampleWorld only read that grid, returning a dark fill outside it or before any data exists. The
 * private helpers fill it: fullResample rebuilds the square, shiftAndFill scrolls it and samples
 * the uncovered edges, and refreshStrip re-samples a few rows per call in round-robin.
 * sampleColumn produces each entry by stepping down from the surface to a block with a map color
 * and shading it against playerYHint.
 */
package com.altetia.minimap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3620;
import net.minecraft.class_638;

/**
 * Samples loaded chunks into a reusable ARGB column map for the minimap.
 *
 * <p>{@link #colorAt(int, int)} only indexes the cached {@link #colors} array and never
 * touches the world. Terrain capture is currently switched off: {@link #tick} and
 * {@link #forceResample} do nothing.
 *
 * <p>The cache stores the top block color per column (not full 3D voxels).
 */
@Environment(EnvType.CLIENT)
public final class MinimapTerrainSampler {

    /** Terrain capture switch; capture is currently off. */
    private static final boolean CAPTURE_ENABLED = false;

    /**
     * STRIDE = 256 is the fixed row width of colors, so a radius-128 square fills the array
     * exactly and smaller squares use the start of each row.
     */
    public static final int MAX_RADIUS = 128;
    public static final int STRIDE = MAX_RADIUS * 2;
    private static final int REFRESH_ROWS_PER_TICK = 4;

    /**
     * Indexed as iz * STRIDE + ix; allocated once as 65536 ints and reused for every radius.
     */
    private static final int[] colors = new int[STRIDE * STRIDE];

    /**
     * Block coordinates of cell (0, 0); column (x, z) maps to cell (x - originBlockX, z -
     * originBlockZ).
     */
    private static int originBlockX;
    private static int originBlockZ;
    private static int radiusBlocks;
    private static int diameter;
    private static double cacheCenterX;
    private static double cacheCenterZ;

    private static boolean hasData = false;
    /**
     * Next row refreshStrip re-samples; fullResample resets it to 0.
     */
    private static int refreshRow;
    /**
     * Reference height that shadeByHeight brightens or darkens each column against.
     */
    private static int playerYHint = 64;

    /**
     * One mutable position shared by sampleColumn and isUsefulMapBlock, which means sampling must
     * stay on a single thread.
     */
    private static final class_2338.class_2339 MUTABLE = new class_2338.class_2339();

    private MinimapTerrainSampler() {
    }

    public static boolean hasData() {
        return hasData;
    }

    public static int radiusBlocks() {
        return radiusBlocks;
    }

    public static int diameter() {
        return diameter;
    }

    public static int originBlockX() {
        return originBlockX;
    }

    public static int originBlockZ() {
        return originBlockZ;
    }

    public static double cacheCenterX() {
        return cacheCenterX;
    }

    public static double cacheCenterZ() {
        return cacheCenterZ;
    }

    /** ARGB from the terrain cache, or void. Safe from the UI thread. */
    public static int colorAt(int blockX, int blockZ) {
        if (!hasData || diameter <= 0) {
            return 0xFF111122;
        }
        // Example: origin (100, -50) and diameter 64; block (130, -20) gives cell (30, 30) and
        // index 30 * 256 + 30 = 7710.
        int ix = blockX - originBlockX;
        int iz = blockZ - originBlockZ;
        if (ix < 0 || iz < 0 || ix >= diameter || iz >= diameter) {
            return 0xFF111122;
        }
        return colors[iz * STRIDE + ix];
    }

    public static int sampleWorld(double worldX, double worldZ) {
        // Floors rather than truncates, so a world X of -0.5 lands on block -1.
        return colorAt(class_3532.method_15357(worldX), class_3532.method_15357(worldZ));
    }

    public static void tick(class_310 client) {
        // Terrain capture is switched off.
    }

    public static void forceResample(class_310 client) {
        // Terrain capture is switched off.
    }

    /**
     * Rounds a distance up to a whole radius clamped to 16..128; 10.2 gives 16, 40.1 gives 41, 300
     * gives 128.
     */
    private static int clampRadius(double maxDistance) {
        int r = (int) Math.ceil(maxDistance);
        if (r < 16) {
            r = 16;
        }
        if (r > MAX_RADIUS) {
            r = MAX_RADIUS;
        }
        return r;
    }

    private static void fullResample(class_638 world, int originX, int originZ, int radius) {
        originBlockX = originX;
        originBlockZ = originZ;
        radiusBlocks = radius;
        // With radius at most 128 the diameter is at most 256, so every row fits within its
        // stride.
        diameter = radius * 2;
        refreshRow = 0;
        for (int iz = 0; iz < diameter; iz++) {
            int bz = originZ + iz;
            int row = iz * STRIDE;
            for (int ix = 0; ix < diameter; ix++) {
                colors[row + ix] = sampleColumn(world, originX + ix, bz, playerYHint);
            }
        }
        hasData = true;
    }

    /**
     * Content moves opposite to the origin shift: for dx > 0 each row copies cells from dx onward
     * to 0, then the rightmost dx columns are sampled. System.arraycopy copies overlapping ranges
     * as if through a temporary buffer. |dx| and |dz| must not exceed diameter, or the copy length
     * goes negative.
     */
    private static void shiftAndFill(class_638 world, int dx, int dz) {
        if (dx > 0) {
            for (int iz = 0; iz < diameter; iz++) {
                int row = iz * STRIDE;
                System.arraycopy(colors, row + dx, colors, row, diameter - dx);
            }
        } else if (dx < 0) {
            int shift = -dx;
            for (int iz = 0; iz < diameter; iz++) {
                int row = iz * STRIDE;
                System.arraycopy(colors, row, colors, row + shift, diameter - shift);
            }
        }
        if (dz > 0) {
            // Z shifts move whole rows in one copy, including the unused tail of each stride.
            System.arraycopy(colors, dz * STRIDE, colors, 0, (diameter - dz) * STRIDE);
        } else if (dz < 0) {
            int shift = -dz;
            System.arraycopy(colors, 0, colors, shift * STRIDE, (diameter - shift) * STRIDE);
        }

        // New edge cells are sampled at coordinates measured from the shifted origin.
        int newOX = originBlockX + dx;
        int newOZ = originBlockZ + dz;

        if (dx > 0) {
            for (int iz = 0; iz < diameter; iz++) {
                int bz = newOZ + iz;
                int row = iz * STRIDE;
                for (int ix = diameter - dx; ix < diameter; ix++) {
                    colors[row + ix] = sampleColumn(world, newOX + ix, bz, playerYHint);
                }
            }
        } else if (dx < 0) {
            int count = -dx;
            for (int iz = 0; iz < diameter; iz++) {
                int bz = newOZ + iz;
                int row = iz * STRIDE;
                for (int ix = 0; ix < count; ix++) {
                    colors[row + ix] = sampleColumn(world, newOX + ix, bz, playerYHint);
                }
            }
        }
        // Rows entering on Z are sampled across the full width, so corner cells already filled by
        // the X pass are sampled again.
        if (dz > 0) {
            for (int iz = diameter - dz; iz < diameter; iz++) {
                int bz = newOZ + iz;
                int row = iz * STRIDE;
                for (int ix = 0; ix < diameter; ix++) {
                    colors[row + ix] = sampleColumn(world, newOX + ix, bz, playerYHint);
                }
            }
        } else if (dz < 0) {
            int count = -dz;
            for (int iz = 0; iz < count; iz++) {
                int bz = newOZ + iz;
                int row = iz * STRIDE;
                for (int ix = 0; ix < diameter; ix++) {
                    colors[row + ix] = sampleColumn(world, newOX + ix, bz, playerYHint);
                }
            }
        }
    }

    private static void refreshStrip(class_638 world) {
        if (diameter <= 0) {
            return;
        }
        // Example: diameter 64 and refreshRow 62 refreshes rows 62, 63, 0 and 1 and leaves
        // refreshRow at 2.
        int rows = Math.min(REFRESH_ROWS_PER_TICK, diameter);
        for (int r = 0; r < rows; r++) {
            int iz = (refreshRow + r) % diameter;
            int bz = originBlockZ + iz;
            int row = iz * STRIDE;
            for (int ix = 0; ix < diameter; ix++) {
                colors[row + ix] = sampleColumn(world, originBlockX + ix, bz, playerYHint);
            }
        }
        refreshRow = (refreshRow + rows) % Math.max(1, diameter);
    }

    private static int sampleColumn(class_638 world, int x, int z, int hintY) {
        // x >> 4 and z >> 4 are chunk coordinates; columns in chunks that are not loaded get a
        // placeholder color without any block reads.
        if (!world.method_8393(x >> 4, z >> 4)) {
            return 0xFF1A1A2E;
        }

        int topY;
        try {
            topY = world.method_8624(class_2902.class_2903.field_13202, x, z);
        } catch (Throwable t) {
            // Heightmap lookup failed — return a neutral color instead of crashing.
            return 0xFF2A2A3A;
        }
        // A height at or below the method_31607 value means the column has no block, drawn black.
        if (topY <= world.method_31607()) {
            return 0xFF000000;
        }

        // The heightmap value sits one above the top block, so the search starts one lower,
        // clamped between method_31607 and method_31600 minus one.
        int y = topY - 1;
        if (y < world.method_31607()) {
            y = world.method_31607();
        }
        int topLimit = world.method_31600() - 1;
        if (y > topLimit) {
            y = topLimit;
        }
        MUTABLE.method_10103(x, y, z);
        class_2680 state = world.method_8320(MUTABLE);

        // Steps down at most 8 blocks past air or blocks without a useful map color; if none is
        // found the last state read is used anyway, and going below the bottom stops with the
        // previous state and y one lower.
        int guard = 0;
        while ((state.method_26215() || !isUsefulMapBlock(state, world, MUTABLE)) && guard < 8) {
            y--;
            if (y < world.method_31607()) {
                break;
            }
            MUTABLE.method_10103(x, y, z);
            state = world.method_8320(MUTABLE);
            guard++;
        }

        class_3620 mapColor;
        try {
            mapColor = state.method_26205(world, MUTABLE);
        } catch (Throwable t) {
            return shadeByHeight(0xFF555555, y, hintY);
        }

        // A null color or field_16008 counts as nothing to draw and gets the placeholder.
        if (mapColor == null || mapColor == class_3620.field_16008) {
            return 0xFF1A1A2E;
        }

        int rgb = mapColor.field_16011;
        int argb = 0xFF000000 | (rgb & 0x00FFFFFF);
        return shadeByHeight(argb, y, hintY);
    }

    /**
     * If reading the map color throws, any non-air block counts as useful.
     */
    private static boolean isUsefulMapBlock(class_2680 state, class_638 world, class_2338 pos) {
        try {
            class_3620 mc = state.method_26205(world, pos);
            return mc != null && mc != class_3620.field_16008;
        } catch (Throwable t) {
            return !state.method_26215();
        }
    }

    /**
     * Scales each channel by 1 + 0.008 per block of height difference, clamped to ±32, so the
     * factor spans 0.744 to 1.256; 10 blocks above gives 1.08 and channel 200 becomes 216. Alpha
     * is forced opaque.
     */
    private static int shadeByHeight(int argb, int blockY, int playerY) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        int delta = class_3532.method_15340(blockY - playerY, -32, 32);
        float f = 1.0f + delta * 0.008f;
        r = class_3532.method_15340((int) (r * f), 0, 255);
        g = class_3532.method_15340((int) (g * f), 0, 255);
        b = class_3532.method_15340((int) (b * f), 0, 255);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

}

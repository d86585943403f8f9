/*
 * Client screen for searching spawn data by species name and reading the spawn rules of the
 * selected species. Typing in the search field runs onSearchChanged, which refreshes the
 * suggestion list and the results from SpawnDataRegistry and updates selectedSpecies. A click on a
 * suggestion row feeds back into the same method. Each frame, rendering reads these three fields,
 * formats the results into text lines and shows the window of lines picked by scroll. The Track
 * button hands the selection to TrackerState and closes the screen.
 */
package com.altetia.ui;

import com.altetia.TrackerState;
import com.altetia.config.ClientConfig;
import com.altetia.data.SpawnCondition;
import com.altetia.data.SpawnDataRegistry;
import com.altetia.data.SpawnEntry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class SpawnGuideScreen extends class_437 {

    private class_342 searchField;
    private List<String> suggestions = new ArrayList<>();
    private List<SpawnEntry> results = new ArrayList<>();
    /**
     * Index of the first result line shown. The wheel handler only keeps it at or above zero, and
     * render clamps it to the line count.
     */
    private int scroll;
    /**
     * Starts from the currently tracked species, and init pre-fills the search with it when it is
     * not blank.
     */
    private String selectedSpecies = TrackerState.trackedSpecies();

    public SpawnGuideScreen() {
        super(class_2561.method_43471("altetia.guide.title"));
    }

    @Override
    protected void method_25426() {
        // The field sits at x = width/2 - 140, the same x that the suggestion list uses for
        // drawing and for hit-testing.
        searchField = new class_342(this.field_22793, this.field_22789 / 2 - 140, 28, 200, 20, class_2561.method_43471("altetia.guide.search"));
        searchField.method_1880(64);
        searchField.method_1863(this::onSearchChanged);
        if (!selectedSpecies.isBlank()) {
            searchField.method_1852(selectedSpecies);
            // Runs the search directly so that suggestions and rule lines are ready when the
            // screen opens.
            onSearchChanged(selectedSpecies);
        }
        this.method_25429(searchField);
        this.method_48265(searchField);

        this.method_37063(class_4185.method_46430(class_2561.method_43471("altetia.guide.track"), b -> {
            // With nothing selected, the button does nothing and the screen stays open.
            if (!selectedSpecies.isBlank()) {
                TrackerState.track(selectedSpecies);
                // The same name becomes both the tracked species and the radar filter.
                TrackerState.setRadarFilter(selectedSpecies);
                // The chat message is skipped when there is no client or no player, but tracking
                // still applies and the screen still closes.
                if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                    this.field_22787.field_1724.method_7353(class_2561.method_43470("[Cobblemon Finder] Tracking: " + selectedSpecies), false);
                }
                this.method_25419();
            }
        }).method_46434(this.field_22789 / 2 + 70, 28, 90, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Wiki-lite"), b -> {
            if (this.field_22787 != null) {
                ClientConfig cfg = ClientConfig.get();
                // Copies the selection into the object returned by ClientConfig.get before
                // switching to the settings screen. A blank selection leaves the config value as
                // it was.
                if (!selectedSpecies.isBlank()) cfg.trackedSpecies = selectedSpecies;
                this.field_22787.method_1507(new SettingsScreen());
            }
        }).method_46434(this.field_22789 / 2 - 140, this.field_22790 - 28, 80, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Settings (F10)"), b -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new SettingsScreen());
            }
        }).method_46434(this.field_22789 / 2 - 50, this.field_22790 - 28, 100, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> this.method_25419())
                .method_46434(this.field_22789 / 2 + 60, this.field_22790 - 28, 80, 20).method_46431());
    }

    /**
     * Requests up to 20 suggestions and the results for the raw text. Blank text leaves the
     * previous selection in place. When exactly one suggestion matches, it becomes the selection
     * and results are fetched again under that name, so a partial name with a single match shows
     * its rules. Scroll returns to the top on every change.
     */
    private void onSearchChanged(String text) {
        suggestions = SpawnDataRegistry.get().suggestSpecies(text, 20);
        results = SpawnDataRegistry.get().forSpecies(text);
        if (!text.isBlank()) {
            selectedSpecies = SpawnDataRegistry.normalize(text);
        }
        scroll = 0;
        if (suggestions.size() == 1) {
            selectedSpecies = suggestions.get(0);
            results = SpawnDataRegistry.get().forSpecies(selectedSpecies);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each wheel event moves one line whatever its size. A positive vertical amount lowers
        // scroll and a negative one raises it, e.g. scroll 3 with amount -2.5 becomes 4.
        scroll = Math.max(0, scroll - (int) Math.signum(verticalAmount));
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Suggestion clicks
        int sugX = this.field_22789 / 2 - 140;
        int sugY = 54;
        // Hit boxes match the drawn list: at most 12 rows, 11 pixels apart starting at y 54, each
        // 200 pixels wide. Both edges are inclusive, so a click at y 76 matches row 1 (65..76)
        // before row 2 (76..87).
        for (int i = 0; i < Math.min(suggestions.size(), 12); i++) {
            int y = sugY + i * 11;
            if (mouseX >= sugX && mouseX <= sugX + 200 && mouseY >= y && mouseY <= y + 11) {
                String s = suggestions.get(i);
                searchField.method_1852(s);
                // The onSearchChanged call below replaces this with the normalized form of the
                // same text.
                selectedSpecies = s;
                onSearchChanged(s);
                return true;
            }
        }
        // Clicks outside the suggestion rows are passed to the superclass handler.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx, mouseX, mouseY, delta);
        ctx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFF);
        searchField.method_25394(ctx, mouseX, mouseY, delta);

        String summary = "Spawn index: " + SpawnDataRegistry.get().speciesCount() + " species / "
                + SpawnDataRegistry.get().size() + " entries (" + SpawnDataRegistry.get().getLastLoadSummary() + ")";
        ctx.method_25303(this.field_22793, summary, 12, this.field_22790 - 42, 0xAAAAAA);

        int sugX = this.field_22789 / 2 - 140;
        int sugY = 54;
        ctx.method_25303(this.field_22793, "Matches:", sugX, sugY - 12, 0xFFD700);
        for (int i = 0; i < Math.min(suggestions.size(), 12); i++) {
            String s = suggestions.get(i);
            // The selected species is drawn green. The comparison is exact, so it only matches a
            // suggestion equal to the stored selection.
            int color = s.equals(selectedSpecies) ? 0x55FF55 : 0xE0E0E0;
            ctx.method_25303(this.field_22793, s, sugX, sugY + i * 11, color);
        }

        int panelX = this.field_22789 / 2 + 80;
        int panelY = 54;
        // Panel width is capped at 320 and otherwise reaches to 12 pixels from the right edge. For
        // example, at width 427 panelX is 293 and panelW is min(320, 122) = 122.
        int panelW = Math.min(320, this.field_22789 - panelX - 12);

        ctx.method_25303(this.field_22793, "Spawn rules for: " + (selectedSpecies.isBlank() ? "-" : selectedSpecies), panelX, panelY - 12, 0x87CEEB);
        List<String> lines = formatResults(results);
        // Lines are placed 10 pixels apart between y 54 and 40 pixels above the bottom, with at
        // least one line. A height of 240 gives (240 - 94) / 10 = 14 lines.
        int maxLines = Math.max(1, (this.field_22790 - panelY - 40) / 10);
        int start = Math.min(scroll, Math.max(0, lines.size() - 1));
        int end = Math.min(lines.size(), start + maxLines);
        int y = panelY;
        for (int i = start; i < end; i++) {
            String line = lines.get(i);
            // Lines that are too wide are trimmed to 8 pixels under the panel width, leaving room
            // for the appended ellipsis.
            if (this.field_22793.method_1727(line) > panelW) {
                line = this.field_22793.method_27523(line, panelW - 8) + "…";
            }
            ctx.method_25303(this.field_22793, line, panelX, y, 0xFFFFFF);
            y += 10;
        }
        if (lines.size() > maxLines) {
            ctx.method_25303(this.field_22793, "(scroll for more)", panelX, this.field_22790 - 44, 0x888888);
        }
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    /**
     * An empty list yields a single hint line. Otherwise, each entry gives a header with its id,
     * or its species key when the id is blank. Then comes a context line whose level part appears
     * only when set and whose weight part appears only when not negative. Presets follow if
     * present, then the condition and anticondition blocks, then a blank separator line.
     */
    private List<String> formatResults(List<SpawnEntry> entries) {
        List<String> lines = new ArrayList<>();
        if (entries.isEmpty()) {
            lines.add("No spawn entries found. Try another name.");
            return lines;
        }
        for (SpawnEntry e : entries) {
            lines.add("—" + (e.id.isBlank() ? e.speciesKey() : e.id) + "—");
            lines.add("  context: " + e.context + " | bucket: " + e.bucket
                    + (e.levelRange.isBlank() ? "" : " | lvl: " + e.levelRange)
                    + (e.weight >= 0 ? " | weight: " + e.weight : ""));
            if (!e.presets.isEmpty()) lines.add("  presets: " + String.join(", ", e.presets));
            lines.addAll(formatCondition("condition", e.condition));
            lines.addAll(formatCondition("anticondition", e.anticondition));
            lines.add("");
        }
        return lines;
    }

    private List<String> formatCondition(String label, SpawnCondition c) {
        List<String> lines = new ArrayList<>();
        // A null or empty condition adds nothing, not even its label.
        if (c == null || c.isEmpty()) return lines;
        lines.add("  " + label + ":");
        if (!c.biomes.isEmpty()) lines.add("    biomes: " + String.join(", ", c.biomes));
        if (!c.dimensions.isEmpty()) lines.add("    dimensions: " + String.join(", ", c.dimensions));
        if (c.canSeeSky != null) lines.add("    canSeeSky: " + c.canSeeSky);
        // A one-sided bound prints ? for the missing end, e.g. minY 60 with no maxY gives "Y: 60
        // .. ?".
        if (c.minY != null || c.maxY != null) lines.add("    Y: " + (c.minY != null ? c.minY : "?") + " .. " + (c.maxY != null ? c.maxY : "?"));
        if (c.minSkyLight != null || c.maxSkyLight != null) lines.add("    skyLight: " + nz(c.minSkyLight) + ".." + nz(c.maxSkyLight));
        if (c.minLight != null || c.maxLight != null) lines.add("    light: " + nz(c.minLight) + ".." + nz(c.maxLight));
        if (c.isRaining != null) lines.add("    raining: " + c.isRaining);
        if (c.isThundering != null) lines.add("    thunder: " + c.isThundering);
        if (c.timeRange != null) lines.add("    time: " + c.timeRange);
        if (c.isPokeSnack != null) lines.add("    pokeSnack: " + c.isPokeSnack);
        if (!c.neededNearbyBlocks.isEmpty()) lines.add("    nearbyBlocks: " + String.join(", ", c.neededNearbyBlocks));
        if (!c.structures.isEmpty()) lines.add("    structures: " + String.join(", ", c.structures));
        return lines;
    }

    /**
     * Prints a null bound as ?, for the light ranges.
     */
    private static String nz(Integer v) {
        return v == null ? "?" : v.toString();
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}

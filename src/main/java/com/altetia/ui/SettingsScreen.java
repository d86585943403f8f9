/*
 * Builds a two-tab screen: a column of ON/OFF and range buttons bound to ClientConfig fields, and
 * a species lookup that fills a scrollable list of text lines from SpeciesWiki. Every button
 * handler that changes state calls method_25426 again, which rebuilds all widgets from the current
 * tab and config, so labels always show current values. Each toggle and range button saves the
 * config at once, and closing saves again. Top-row buttons switch tabs or open SpawnGuideScreen,
 * and a settings button opens PanelLayoutScreen.
 */
package com.altetia.ui;

import com.altetia.config.ClientConfig;
import com.altetia.data.SpawnDataRegistry;
import com.altetia.util.SpeciesWiki;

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
public class SettingsScreen extends class_437 {
	@Environment(EnvType.CLIENT)
	private enum Tab {
		SETTINGS, WIKI
	}

	@FunctionalInterface
	@Environment(EnvType.CLIENT)
	private interface BoolSetter {
		void set(boolean value);
	}

	private Tab tab = Tab.SETTINGS;
	/**
	 * Assigned only while the WIKI tab is built; render checks it for null before drawing the
	 * list.
	 */
	private class_342 wikiSearch;
	/**
	 * Lines shown in the wiki panel; each lookup replaces the whole list rather than appending.
	 */
	private List<String> wikiLines = new ArrayList<>();
	/**
	 * Index of the first wiki line drawn; only the lower bound is kept here, and render caps the
	 * upper end.
	 */
	private int wikiScroll;

	public SettingsScreen() {
		super(class_2561.method_43471("altetia.settings.title"));
	}

	@Override
	protected void method_25426() {
		// Runs first because this method is called again from button handlers to rebuild the whole
		// widget set for the current tab.
		this.method_37067();
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Settings"), b -> {
			this.tab = Tab.SETTINGS;
			this.method_25426();
		}).method_46434(this.field_22789 / 2 - 160, 24, 100, 20).method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Wiki-lite"), b -> {
			this.tab = Tab.WIKI;
			this.method_25426();
		}).method_46434(this.field_22789 / 2 - 50, 24, 100, 20).method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Spawn Guide"),
				b -> { if (this.field_22787 != null) this.field_22787.method_1507(new SpawnGuideScreen()); })
				.method_46434(this.field_22789 / 2 + 60, 24, 100, 20).method_46431());

		if (this.tab == Tab.SETTINGS)
			this.buildSettingsWidgets();
		else {
			this.wikiSearch = new class_342(this.field_22793, this.field_22789 / 2 - 140, 52, 200, 20,
					class_2561.method_43470("Search species"));
			this.wikiSearch.method_1880(64);
			// Each edit of the search text replaces the list and jumps back to the top.
			this.wikiSearch.method_1863(text -> {
				this.wikiLines = SpeciesWiki.describe(text);
				this.wikiScroll = 0;
			});
			// Opening the wiki tab fills the search with the tracked species, if one is set, so
			// its entry shows without typing. A blank value leaves the list empty and the hint
			// visible.
			String tracked = ClientConfig.get().trackedSpecies;
			this.wikiLines = new ArrayList<>();
			this.wikiScroll = 0;
			if (!tracked.isBlank()) {
				this.wikiSearch.method_1852(tracked);
				this.wikiLines = SpeciesWiki.describe(tracked);
			}
			this.method_25429(this.wikiSearch);
			this.method_48265(this.wikiSearch);
			this.method_37063(class_4185.method_46430(class_2561.method_43470("Lookup"), b -> {
				this.wikiLines = SpeciesWiki.describe(this.wikiSearch.method_1882());
				this.wikiScroll = 0;
			}).method_46434(this.field_22789 / 2 + 70, 52, 70, 20).method_46431());
		}

		this.method_37063(class_4185.method_46430(class_2561.method_43470("Close / Save"), b -> {
			ClientConfig.save();
			this.method_25419();
		}).method_46434(this.field_22789 / 2 - 50, this.field_22790 - 28, 100, 20).method_46431());
	}

	private void buildSettingsWidgets() {
		ClientConfig c = ClientConfig.get();
		// Buttons stack in a 320-wide column centred on screen; rows are 16 high and 17 apart,
		// leaving a 1-pixel gap.
		int x = this.field_22789 / 2 - 160;
		int y = 50;
		int bw = 320;
		int bh = 16;
		int gap = 17;

		this.addToggle(x, y, bw, bh, "Compact panel HUD", c.panelEnabled, v -> c.panelEnabled = v);
		y += gap;
		this.addToggle(x, y, bw, bh, "Show IVs", c.showIvs, v -> c.showIvs = v);
		y += gap;
		this.addToggle(x, y, bw, bh, "Show direction (N/E + arrow)", c.showDirection, v -> c.showDirection = v);
		y += gap;
		this.addToggle(x, y, bw, bh, "Shiny only", c.shinyOnly, v -> c.shinyOnly = v);
		y += gap;
		this.addToggle(x, y, bw, bh, "Wild only", c.wildOnly, v -> c.wildOnly = v);
		y += gap;
		this.addToggle(x, y, bw, bh, "Only Show Gold Pokémon", c.onlyUltraRare, v -> c.onlyUltraRare = v);
		y += gap;
		this.addToggle(x, y, bw, bh, "Only tracked species", c.onlyTracked, v -> c.onlyTracked = v);
		y += gap;
		this.addToggle(x, y, bw, bh, "Golden Pokémon Spawn Sound & Effect", c.ultraRarePing, v -> c.ultraRarePing = v);
		y += gap;
		this.addToggle(x, y, bw, bh, "Shiny Pokémon Spawn Sound & Effect", c.shinyPing, v -> c.shinyPing = v);
		y += gap;

		// Rarity filters sit two per row: halves of 156 plus an 8-pixel gutter fill the same 320
		// width.
		int hw = bw / 2 - 4;
		this.addToggle(x, y, hw, bh, "Common", c.showCommon, v -> c.showCommon = v);
		this.addToggle(x + hw + 8, y, hw, bh, "Uncommon", c.showUncommon, v -> c.showUncommon = v);
		y += gap;
		this.addToggle(x, y, hw, bh, "Rare", c.showRare, v -> c.showRare = v);
		this.addToggle(x + hw + 8, y, hw, bh, "Ultra-rare", c.showUltraRare, v -> c.showUltraRare = v);
		y += gap;
		this.addToggle(x, y, hw, bh, "Unknown rarity", c.showUnknown, v -> c.showUnknown = v);
		this.addToggle(x + hw + 8, y, hw, bh, "Shinies", c.showShinies, v -> c.showShinies = v);
		y += gap;

		// Range steps by 8 blocks between 16 and 128, as in the layout screens. The label is fixed
		// when the button is built, so the screen is rebuilt after each change.
		this.method_37063(class_4185.method_46430(
				class_2561.method_43470("Max distance: " + (int) c.maxDistance + " blk (−)"),
				b -> { c.maxDistance = Math.max(16.0, c.maxDistance - 8.0); ClientConfig.save(); this.method_25426(); })
				.method_46434(x, y, bw / 2 - 4, bh).method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Max distance (+)"),
				b -> { c.maxDistance = Math.min(128.0, c.maxDistance + 8.0); ClientConfig.save(); this.method_25426(); })
				.method_46434(x + bw / 2 + 4, y, bw / 2 - 4, bh).method_46431());
		y += gap;

		this.addToggle(x, y, bw, bh, "Live Check HUD", c.liveCheckEnabled, v -> c.liveCheckEnabled = v);
		y += gap;
		this.addToggle(x, y, bw, bh, "World proximity markers", c.iconMarkersEnabled, v -> c.iconMarkersEnabled = v);
		y += gap;
		// Saves before switching, so changes made here are on disk before the layout editor opens.
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Edit Panel Layout"),
				b -> {
					ClientConfig.save();
					if (this.field_22787 != null) this.field_22787.method_1507(new PanelLayoutScreen());
				})
				.method_46434(x, y, bw, bh).method_46431());
	}

	/**
	 * The lambda captures value as it was at build time and writes its negation. This is correct
	 * only because every click rebuilds the buttons with the new value.
	 */
	private void addToggle(int x, int y, int w, int h, String label, boolean value, BoolSetter setter) {
		this.method_37063(class_4185.method_46430(
				class_2561.method_43470(label + ": " + (value ? "ON" : "OFF")),
				b -> { setter.set(!value); ClientConfig.save(); this.method_25426(); })
				.method_46434(x, y, w, h).method_46431());
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		if (this.tab == Tab.WIKI) {
			// Two lines per scroll step; scrolling up (positive amount) lowers the start index,
			// which never goes below 0.
			this.wikiScroll = Math.max(0, this.wikiScroll - (int) Math.signum(verticalAmount) * 2);
			return true;
		}
		return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	@Override
	public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
		this.method_25420(ctx, mouseX, mouseY, delta);
		ctx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 0xFFFFFF);

		if (this.tab == Tab.SETTINGS) {
			ClientConfig c = ClientConfig.get();
			String note = "Advantage HUD — only client-loaded entities. Public servers may ban ESP/radar mods.";
			ctx.method_25303(this.field_22793, note, this.field_22789 / 2 - 160, this.field_22790 - 48, 0xFFCC8888);
			ctx.method_25303(this.field_22793, "Config: " + c.path().getFileName() + " · tracked="
					+ (c.trackedSpecies.isBlank() ? "-" : c.trackedSpecies), this.field_22789 / 2 - 160, this.field_22790 - 38, 0x888888);
		} else if (this.wikiSearch != null) {
			this.wikiSearch.method_25394(ctx, mouseX, mouseY, delta);
			int panelX = this.field_22789 / 2 - 160;
			int panelY = 80;
			// The panel runs from y 80 to 40 above the bottom, one line per 10 pixels; a height of
			// 240 gives 120 pixels and 12 lines.
			int panelH = this.field_22790 - panelY - 40;
			ctx.method_25294(panelX - 4, panelY - 4, panelX + 324, panelY + panelH, 0x66000000);
			int maxLines = Math.max(1, panelH / 10);
			// Caps the start so the last line stays visible when the scroll index passes the list
			// end: with 5 lines and scroll 8, drawing starts at index 4.
			int start = Math.min(this.wikiScroll, Math.max(0, this.wikiLines.size() - 1));
			int y = panelY;
			for (int i = start; i < Math.min(this.wikiLines.size(), start + maxLines); i++) {
				String line = this.wikiLines.get(i);
				// Lines wider than 316 pixels are cut to 312 and given an ellipsis to stay inside
				// the 324-wide backdrop.
				if (this.field_22793.method_1727(line) > 316)
					line = this.field_22793.method_27523(line, 312) + "…";
				ctx.method_25303(this.field_22793, line, panelX, y, 0xFFE0E0E0);
				y += 10;
			}
			// Drawn over the panel top only when no lines exist, so it never overlaps list text.
			if (this.wikiLines.isEmpty()) {
				ctx.method_25303(this.field_22793, "Type a species (e.g. mewtwo) for wiki-lite.", panelX, panelY, 0xAAAAAA);
			}
			String idx = "Spawn index: " + SpawnDataRegistry.get().speciesCount() + " species";
			ctx.method_25303(this.field_22793, idx, panelX, this.field_22790 - 42, 0x888888);
		}

		super.method_25394(ctx, mouseX, mouseY, delta);
	}

	@Override
	public void method_25419() {
		// Saves on any close path, not only through the Close / Save button.
		ClientConfig.save();
		super.method_25419();
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}

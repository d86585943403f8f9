/*
 * Lets the user drag the minimap panel to a new place, drag its corner to resize it, and scroll to
 * change its block range, writing each change straight into the shared ClientConfig. A left press
 * picks a drag mode and records an anchor. Later drag events work out the new position or size
 * from that anchor, and any release ends the drag. Each frame outlines the rectangle
 * MinimapHud.panelRect reports. Escape, F9 or method_25419 clamp the panel onto the screen, save
 * the config and clear the current screen.
 */
package com.altetia.ui;

import com.altetia.config.ClientConfig;
import com.altetia.hud.MinimapHud;
import com.altetia.minimap.MinimapTerrainSampler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class MinimapLayoutScreen extends class_437 {
	@Environment(EnvType.CLIENT)
	private enum DragMode {
		NONE, MOVE, RESIZE
	}

	private DragMode mode = DragMode.NONE;
	/**
	 * In MOVE mode these hold the cursor's offset inside the panel; in RESIZE mode they hold the
	 * cursor position at press time.
	 */
	private double grabDX, grabDY;
	/**
	 * Size at press time, so each drag event computes the size afresh from the start instead of
	 * adding up rounded steps.
	 */
	private int startSize;

	public MinimapLayoutScreen() {
		super(class_2561.method_43471("altetia.layout.title"));
	}

	@Override
	public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
		ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x44000000);
		ClientConfig cfg = ClientConfig.get();
		cfg.ensurePosition(this.field_22789, this.field_22790);

		int[] r = MinimapHud.panelRect();
		int x = r[0], y = r[1], w = r[2], h = r[3];
		ctx.method_49601(x - 1, y - 1, w + 2, h + 2, 0xFFFFFFFF);
		ctx.method_49601(x - 2, y - 2, w + 4, h + 4, 0xFFFFD700);

		// Resize handle in the bottom-right corner
		int hx = x + w - 10, hy = y + h - 10;
		ctx.method_25294(hx, hy, hx + 10, hy + 10, 0xFFFFD700);
		ctx.method_49601(hx, hy, 10, 10, 0xFFFFFFFF);

		// Near the top edge the strip is pinned to y 0..12 instead of leaving the screen.
		ctx.method_25294(x, Math.max(0, y - 14), x + Math.max(w, 280), Math.max(12, y - 2), 0xAA000000);
		String hint = String.format("F9/Esc=save · drag=move · corner=size · scroll=zoom (%d blk) · shape=%s",
				(int) cfg.maxDistance, cfg.minimapShape);
		ctx.method_25303(this.field_22793, hint, x + 2, Math.max(2, y - 12), 0xFFFFFF);
		ctx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 0xFFFFD700);
		super.method_25394(ctx, mouseX, mouseY, delta);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (button != 0)
			return super.method_25402(mouseX, mouseY, button);
		int[] r = MinimapHud.panelRect();
		int x = r[0], y = r[1], w = r[2], h = r[3];
		// The grab area is 12 wide, bigger than the 10-pixel drawn handle, and reaches 2 pixels
		// past the panel. It is tested before the body so that a press in the corner resizes
		// instead of moving.
		int hx = x + w - 12, hy = y + h - 12;
		if (mouseX >= hx && mouseX <= x + w + 2 && mouseY >= hy && mouseY <= y + h + 2) {
			mode = DragMode.RESIZE;
			grabDX = mouseX;
			grabDY = mouseY;
			startSize = ClientConfig.get().minimapSize;
			return true;
		}
		if (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h) {
			mode = DragMode.MOVE;
			grabDX = mouseX - x;
			grabDY = mouseY - y;
			return true;
		}
		return super.method_25402(mouseX, mouseY, button);
	}

	@Override
	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		ClientConfig cfg = ClientConfig.get();
		if (mode == DragMode.MOVE) {
			// Keeps the cursor at its press-time offset inside the panel: with an offset of 20,10
			// and the cursor at 300,200, the panel moves to 280,190.
			cfg.minimapX = (int) Math.round(mouseX - grabDX);
			cfg.minimapY = (int) Math.round(mouseY - grabDY);
			MinimapHud.clampToScreen();
			return true;
		}
		if (mode == DragMode.RESIZE) {
			float scale = Math.max(0.5f, cfg.minimapScale);
			// Takes the larger of the two drag axes and divides it by the scale, at least 0.5, so
			// the corner tracks the cursor. Start 128, scale 2, drag 40 right and 10 down gives
			// 148, then held between 96 and 320.
			int d = (int) Math.round(Math.max(mouseX - grabDX, mouseY - grabDY) / scale);
			cfg.minimapSize = class_3532.method_15340(startSize + d, 96, 320);
			MinimapHud.clampToScreen();
			return true;
		}
		return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
	}

	@Override
	public boolean method_25406(double mouseX, double mouseY, int button) {
		mode = DragMode.NONE;
		return super.method_25406(mouseX, mouseY, button);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		ClientConfig cfg = ClientConfig.get();
		// Each scroll step moves the range 8 blocks within 16..128, and the terrain sampler is
		// forced to resample so the minimap matches the new range.
		cfg.maxDistance = class_3532.method_15350(cfg.maxDistance + verticalAmount * 8.0, 16.0, 128.0);
		if (this.field_22787 != null)
			MinimapTerrainSampler.forceResample(this.field_22787);
		return true;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_F9) {
			this.closeAndSave();
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public void method_25419() {
		this.closeAndSave();
	}

	/**
	 * Clamps first so that the saved position is on screen even if the window changed after the
	 * last drag.
	 */
	private void closeAndSave() {
		MinimapHud.clampToScreen();
		ClientConfig.save();
		if (this.field_22787 != null)
			this.field_22787.method_1507(null);
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}

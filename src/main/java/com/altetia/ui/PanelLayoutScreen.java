/*
 * Lets the user drag the compact panel HUD to a new place, resize its width and height from the
 * corner, and scroll to change the shared block range, all written into ClientConfig. A left press
 * records an anchor and a drag mode. Drag events turn that anchor into a new position or size, and
 * any release ends the drag. Escape or method_25419 clamp the panel onto the screen, save the
 * config and clear the current screen. Unlike the minimap editor, scrolling triggers no terrain
 * resample.
 */
package com.altetia.ui;

import com.altetia.config.ClientConfig;
import com.altetia.hud.CompactPanelHud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class PanelLayoutScreen extends class_437 {
	@Environment(EnvType.CLIENT)
	private enum DragMode {
		NONE, MOVE, RESIZE
	}

	private DragMode mode = DragMode.NONE;
	private double grabDX, grabDY;
	/**
	 * Width and height at press time; the resize is computed from these on each event, so rounding
	 * does not build up.
	 */
	private int startW, startH;

	public PanelLayoutScreen() {
		super(class_2561.method_43471("altetia.layout.title"));
	}

	@Override
	public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
		ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x44000000);
		ClientConfig cfg = ClientConfig.get();
		// Runs before panelRect so that the rectangle drawn next reflects a position set for this
		// screen size.
		cfg.ensurePanelPosition(this.field_22789, this.field_22790);

		int[] r = CompactPanelHud.panelRect();
		int x = r[0], y = r[1], w = r[2], h = r[3];
		ctx.method_49601(x - 1, y - 1, w + 2, h + 2, 0xFFFFFFFF);
		ctx.method_49601(x - 2, y - 2, w + 4, h + 4, 0xFFFFD700);

		// Resize handle in the bottom-right corner
		int hx = x + w - 10, hy = y + h - 10;
		ctx.method_25294(hx, hy, hx + 10, hy + 10, 0xFFFFD700);
		ctx.method_49601(hx, hy, 10, 10, 0xFFFFFFFF);

		ctx.method_25294(x, Math.max(0, y - 14), x + Math.max(w, 300), Math.max(12, y - 2), 0xAA000000);
		String hint = String.format("Esc=save · drag=move · corner=resize · %dx%d · range=%d blk",
				cfg.panelWidth, cfg.panelHeight, (int) cfg.maxDistance);
		ctx.method_25303(this.field_22793, hint, x + 2, Math.max(2, y - 12), 0xFFFFFF);
		ctx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 0xFFFFD700);
		super.method_25394(ctx, mouseX, mouseY, delta);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (button != 0)
			return super.method_25402(mouseX, mouseY, button);
		int[] r = CompactPanelHud.panelRect();
		int x = r[0], y = r[1], w = r[2], h = r[3];
		int hx = x + w - 12, hy = y + h - 12;
		// The corner grab area is larger than the drawn handle and is checked first, so a press
		// there resizes rather than moves.
		if (mouseX >= hx && mouseX <= x + w + 2 && mouseY >= hy && mouseY <= y + h + 2) {
			mode = DragMode.RESIZE;
			grabDX = mouseX;
			grabDY = mouseY;
			startW = ClientConfig.get().panelWidth;
			startH = ClientConfig.get().panelHeight;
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
			// The panel follows the cursor at the offset recorded at press time, then is clamped
			// back onto the screen.
			cfg.panelX = (int) Math.round(mouseX - grabDX);
			cfg.panelY = (int) Math.round(mouseY - grabDY);
			CompactPanelHud.clampToScreen();
			return true;
		}
		if (mode == DragMode.RESIZE) {
			float scale = Math.max(0.5f, cfg.panelScale);
			// Width and height change on their own axes, each divided by the scale, at least 0.5.
			// At scale 2, dragging 60 right and 20 up from 200x100 gives 230x90, held within
			// 120..360 and 60..320.
			int dw = (int) Math.round((mouseX - grabDX) / scale);
			int dh = (int) Math.round((mouseY - grabDY) / scale);
			cfg.panelWidth = class_3532.method_15340(startW + dw, 120, 360);
			cfg.panelHeight = class_3532.method_15340(startH + dh, 60, 320);
			CompactPanelHud.clampToScreen();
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
		// The range changes 8 blocks per scroll step within 16..128; the hint line shows the new
		// value on the next frame.
		cfg.maxDistance = class_3532.method_15350(cfg.maxDistance + verticalAmount * 8.0, 16.0, 128.0);
		return true;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
			this.closeAndSave();
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public void method_25419() {
		this.closeAndSave();
	}

	private void closeAndSave() {
		// Clamps before saving so that an off-screen position left by a window resize is not
		// written to disk.
		CompactPanelHud.clampToScreen();
		ClientConfig.save();
		if (this.field_22787 != null)
			this.field_22787.method_1507(null);
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}

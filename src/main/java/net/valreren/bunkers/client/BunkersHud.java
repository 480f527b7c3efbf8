package net.valreren.bunkers.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.valreren.bunkers.BunkersConfig;
import net.valreren.bunkers.item.M16Item;

/**
 * HUD layers: a custom reticle with an ammo readout for the M16, and the overlay shown while
 * viewing a camera.
 */
public final class BunkersHud {

    /**
     * Colours are ARGB. The top byte is alpha, so 0xC8 is about 78% opaque.
     */
    private static final int RETICLE_COLOR = 0xC8FFFFFF;
    private static final int PANEL_COLOR = 0x9016181A;
    private static final int ACCENT_COLOR = 0xFF6FE38B;
    private static final int WARN_COLOR = 0xFFE35B4A;

    /** Draws the crosshair and ammo counter while the player holds the M16. */
    public static void renderWeapon(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Hidden with the GUI toggle and while viewing a camera, so no reticle is drawn over the
        // feed.
        if (player == null || mc.options.hideGui || CameraClient.isViewingCamera(mc)) {
            return;
        }
        ItemStack held = player.getMainHandItem();
        if (!(held.getItem() instanceof M16Item)) {
            return;
        }

        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();
        drawReticle(graphics, screenWidth / 2, screenHeight / 2);

        Font font = mc.font;
        int ammo = M16Item.getAmmo(held);
        int magSize = BunkersConfig.M16_MAGAZINE_SIZE.get();

        Component text = M16Item.isReloading(held, player.level())
                ? Component.translatable("hud.bunkers.reloading")
                : Component.literal(ammo + " / " + magSize);

        int textWidth = font.width(text);
        // Right-aligned, 12 px from the right edge and 60 px above the bottom.
        int x = screenWidth - textWidth - 12;
        int y = screenHeight - 60;

        // Backing panel so the counter reads over any background.
        graphics.fill(x - 5, y - 4, x + textWidth + 5, y + 12, PANEL_COLOR);
        // The count turns red once the magazine is empty.
        graphics.drawString(font, text, x, y, ammo > 0 ? ACCENT_COLOR : WARN_COLOR, false);
    }

    /** Four-line reticle with a gap in the middle. Tightens while aiming. */
    private static void drawReticle(GuiGraphics graphics, int cx, int cy) {
        boolean aiming = GunClient.isAiming();
        // Example: hip-fire arms run from 5 to 9 px off centre; while aiming they run from 2 to 5
        // px.
        int gap = aiming ? 2 : 5;
        int len = aiming ? 3 : 4;

        graphics.fill(cx - gap - len, cy, cx - gap, cy + 1, RETICLE_COLOR);
        graphics.fill(cx + gap, cy, cx + gap + len, cy + 1, RETICLE_COLOR);
        graphics.fill(cx, cy - gap - len, cx + 1, cy - gap, RETICLE_COLOR);
        graphics.fill(cx, cy + gap, cx + 1, cy + gap + len, RETICLE_COLOR);
    }

    /** Monitor overlay while remotely viewing a camera. */
    public static void renderCameraFeed(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || !CameraClient.isViewingCamera(mc)) {
            return;
        }
        int w = graphics.guiWidth();
        int h = graphics.guiHeight();

        // CCTV bezel: a dark frame around the whole screen.
        int border = 3;
        int shade = 0xB0000000;
        graphics.fill(0, 0, w, border, shade);
        graphics.fill(0, h - border, w, h, shade);
        graphics.fill(0, 0, border, h, shade);
        graphics.fill(w - border, 0, w, h, shade);

        // Corner marks, as on a real monitor.
        int corner = 26;
        graphics.fill(10, 10, 10 + corner, 12, ACCENT_COLOR);
        graphics.fill(10, 10, 12, 10 + corner, ACCENT_COLOR);
        // Only the top-left and bottom-right corners get marks.
        graphics.fill(w - 10 - corner, h - 12, w - 10, h - 10, ACCENT_COLOR);
        graphics.fill(w - 12, h - 10 - corner, w - 10, h - 10, ACCENT_COLOR);

        Font font = mc.font;

        // Blinking REC indicator, timed by the level's game time.
        long gameTime = mc.level != null ? mc.level.getGameTime() : 0L;
        // 40-tick cycle: on for 24 ticks, off for 16. At 20 ticks per second that is 1.2 s on and
        // 0.8 s off.
        boolean on = (gameTime % 40L) < 24L;
        if (on) {
            graphics.fill(w - 40, 14, w - 34, 20, WARN_COLOR);
            graphics.drawString(font, Component.translatable("hud.bunkers.rec"), w - 30, 13, WARN_COLOR, false);
        }
        graphics.drawString(font, Component.translatable("hud.bunkers.live_feed"), 18, 13, ACCENT_COLOR, false);

        Component hint = Component.translatable("hud.bunkers.camera_hint");
        // Centred horizontally, 26 px above the bottom.
        graphics.drawString(font, hint, (w - font.width(hint)) / 2, h - 26, 0xFFB8C0C4, false);
    }

    private BunkersHud() {
    }
}

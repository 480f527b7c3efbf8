/*
 * Shows a security terminal's state as sent in OpenTerminalPayload and offers two actions. init
 * centres a fixed 226 by 150 panel and builds the alarm disable and fence toggle buttons. render
 * draws the panel, a title divider and label/value rows for facility, alarm status, fence power,
 * camera count and siren count. Either button sends a SecurityActionPayload for this terminal and
 * closes the screen. The shown values are the payload's snapshot and are not updated while the
 * screen is open.
 */
package net.valreren.bunkers.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.valreren.bunkers.network.ModNetwork;
import net.valreren.bunkers.network.OpenTerminalPayload;
import net.valreren.bunkers.network.SecurityActionPayload;
import net.valreren.bunkers.security.AlarmType;

/** Facility alarm and fence power control screen. */
public class SecurityTerminalScreen extends Screen {
    private static final int PANEL_WIDTH = 226;
    private static final int PANEL_HEIGHT = 150;

    private static final int PANEL_BG = 0xF00E1113;
    private static final int PANEL_EDGE = 0xFF2C3438;
    private static final int ACCENT = 0xFF6FE38B;
    private static final int MUTED = 0xFF7C8A90;
    private static final int WARN = 0xFFE35B4A;

    private final OpenTerminalPayload data;
    private int left;
    private int top;

    public SecurityTerminalScreen(OpenTerminalPayload data) {
        super(Component.translatable("gui.bunkers.terminal"));
        this.data = data;
    }

    @Override
    protected void init() {
        // Integer division centres the panel: on a 426-wide screen, left is (426 - 226) / 2 = 100.
        left = (width - PANEL_WIDTH) / 2;
        top = (height - PANEL_HEIGHT) / 2;

        AlarmType alarm = AlarmType.byOrdinal(data.alarmOrdinal());
        Button disableAlarm = Button.builder(Component.translatable("gui.bunkers.disable_alarm"),
                        button -> send(SecurityActionPayload.DISABLE_ALARM))
                .bounds(left + 12, top + 100, PANEL_WIDTH - 24, 20)
                .build();
        // The disable button is still drawn with no alarm active, but it is greyed out and can't
        // be pressed.
        disableAlarm.active = alarm != AlarmType.NONE;
        addRenderableWidget(disableAlarm);

        // The label follows the current state, offering to cut power when the fence is powered and
        // to restore it when it is not.
        addRenderableWidget(Button.builder(
                        Component.translatable(data.fencePowered() ? "gui.bunkers.cut_fence" : "gui.bunkers.restore_fence"),
                        button -> send(SecurityActionPayload.TOGGLE_FENCE))
                .bounds(left + 12, top + 124, PANEL_WIDTH - 24, 20)
                .build());
    }

    /**
     * The screen closes straight after sending, so the result of the action is never shown here.
     */
    private void send(int action) {
        ModNetwork.sendToServer(new SecurityActionPayload(data.terminal(), action));
        onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(left - 2, top - 2, left + PANEL_WIDTH + 2, top + PANEL_HEIGHT + 2, PANEL_EDGE);
        graphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, PANEL_BG);
        graphics.fill(left, top + 26, left + PANEL_WIDTH, top + 27, PANEL_EDGE);

        graphics.drawString(font, Component.translatable("gui.bunkers.terminal"), left + 12, top + 9, ACCENT, false);

        AlarmType alarm = AlarmType.byOrdinal(data.alarmOrdinal());
        // Rows start 36 pixels below the top, under the divider at 26, and step 13 pixels. The
        // sirens row at top + 88 stays above the first button at top + 100.
        int y = top + 36;
        line(graphics, y, "gui.bunkers.facility",
                Component.translatable("gui.bunkers.facility." + data.facility()), MUTED);
        y += 13;
        graphics.drawString(font, Component.translatable("gui.bunkers.status", Component.translatable(alarm.translationKey())),
                left + 12, y, alarm == AlarmType.NONE ? ACCENT : WARN, false);
        y += 13;
        line(graphics, y, "gui.bunkers.fence",
                Component.translatable(data.fencePowered() ? "gui.bunkers.live" : "gui.bunkers.offline"),
                data.fencePowered() ? ACCENT : MUTED);
        y += 13;
        line(graphics, y, "gui.bunkers.cameras", Component.literal(String.valueOf(data.cameraCount())), MUTED);
        line(graphics, y + 13, "gui.bunkers.sirens", Component.literal(String.valueOf(data.sirenCount())), MUTED);

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void line(GuiGraphics graphics, int y, String label, Component value, int valueColor) {
        graphics.drawString(font, Component.translatable(label), left + 12, y, MUTED, false);
        // Values are right-aligned 12 pixels inside the panel edge by subtracting their rendered
        // width.
        int width = font.width(value);
        graphics.drawString(font, value, left + PANEL_WIDTH - width - 12, y, valueColor, false);
    }
}

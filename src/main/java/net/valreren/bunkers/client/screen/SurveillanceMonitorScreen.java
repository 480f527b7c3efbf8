/*
 * Lets a player pick a camera to view from the list in OpenMonitorPayload. Up to seven rows are
 * shown as buttons, starting at the scroll offset. rebuildRows clears and re-creates every widget,
 * and init, the arrow buttons and the mouse wheel all go through it. Pressing an online camera
 * sends ViewCameraPayload for this monitor, and the optional disable button sends a security
 * action; both close the screen. The header shows the alarm status, and an empty list shows a
 * placeholder.
 */
package net.valreren.bunkers.client.screen;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.valreren.bunkers.network.CameraEntry;
import net.valreren.bunkers.network.ModNetwork;
import net.valreren.bunkers.network.OpenMonitorPayload;
import net.valreren.bunkers.network.SecurityActionPayload;
import net.valreren.bunkers.network.ViewCameraPayload;
import net.valreren.bunkers.security.AlarmType;

/** Panel listing the facility's cameras by name, with paging and an optional alarm disable button. */
public class SurveillanceMonitorScreen extends Screen {
    private static final int PANEL_WIDTH = 240;
    private static final int ROW_HEIGHT = 20;
    private static final int VISIBLE_ROWS = 7;

    private static final int PANEL_BG = 0xF00E1113;
    private static final int PANEL_EDGE = 0xFF2C3438;
    private static final int ACCENT = 0xFF6FE38B;
    private static final int MUTED = 0xFF7C8A90;
    private static final int WARN = 0xFFE35B4A;

    private final OpenMonitorPayload data;
    private int scroll;
    private int left;
    private int top;

    public SurveillanceMonitorScreen(OpenMonitorPayload data) {
        super(Component.translatable("gui.bunkers.monitor"));
        this.data = data;
    }

    @Override
    protected void init() {
        // The height used for centring is 30 for the header, plus 7 rows of 20, plus 30 for the
        // footer, which gives 200.
        int panelHeight = 30 + VISIBLE_ROWS * ROW_HEIGHT + 30;
        left = (width - PANEL_WIDTH) / 2;
        top = (height - panelHeight) / 2;
        rebuildRows();
    }

    private void rebuildRows() {
        // Clearing first removes the old rows, arrows and alarm button, so widgets are not stacked
        // each time the list is rebuilt.
        clearWidgets();
        List<CameraEntry> cameras = data.cameras();
        // The row count is clamped to 0..7. With 10 cameras and scroll 3, shown is 7; scrollBy
        // never lets scroll exceed 3 in that case.
        int shown = Math.min(VISIBLE_ROWS, Math.max(0, cameras.size() - scroll));
        for (int i = 0; i < shown; i++) {
            CameraEntry entry = cameras.get(scroll + i);
            // Cameras that are not owned get a trailing asterisk, and offline ones are dark grey
            // with their button disabled.
            Component label = Component.literal(entry.label() + (entry.owned() ? "" : "  *"))
                    .withStyle(entry.online() ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY);
            Button button = Button.builder(label, b -> view(entry))
                    .bounds(left + 10, top + 34 + i * ROW_HEIGHT, PANEL_WIDTH - 20, ROW_HEIGHT - 3)
                    .build();
            button.active = entry.online();
            addRenderableWidget(button);
        }

        // The footer is at top + 180, just below the last row, which spans top + 154 to top + 171.
        int footerY = top + 40 + VISIBLE_ROWS * ROW_HEIGHT;
        // The arrows appear only when there are more cameras than visible rows.
        if (cameras.size() > VISIBLE_ROWS) {
            addRenderableWidget(Button.builder(Component.literal("\u25B2"), b -> scrollBy(-1))
                    .bounds(left + 10, footerY, 24, 18).build());
            addRenderableWidget(Button.builder(Component.literal("\u25BC"), b -> scrollBy(1))
                    .bounds(left + 38, footerY, 24, 18).build());
        }
        if (data.canDisableAlarm()) {
            addRenderableWidget(Button.builder(Component.translatable("gui.bunkers.disable_alarm"),
                            b -> disableAlarm())
                    .bounds(left + PANEL_WIDTH - 110, footerY, 100, 18).build());
        }
    }

    private void scrollBy(int amount) {
        // The largest offset keeps the last page full: 10 cameras give a max of 3, and seven or
        // fewer give 0.
        int max = Math.max(0, data.cameras().size() - VISIBLE_ROWS);
        scroll = Math.max(0, Math.min(max, scroll + amount));
        rebuildRows();
    }

    private void view(CameraEntry entry) {
        ModNetwork.sendToServer(new ViewCameraPayload(data.monitor(), entry.pos()));
        onClose();
    }

    private void disableAlarm() {
        ModNetwork.sendToServer(new SecurityActionPayload(data.monitor(), SecurityActionPayload.DISABLE_ALARM));
        onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY != 0.0D) {
            // Each wheel event moves exactly one row whatever its size: up (positive) moves toward
            // the start and down toward the end.
            scrollBy(scrollY > 0.0D ? -1 : 1);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        // The drawn height is 206, six more than the 200 used for centring in init, so the panel
        // reaches slightly further down than it rises.
        int panelHeight = 30 + VISIBLE_ROWS * ROW_HEIGHT + 36;
        graphics.fill(left - 2, top - 2, left + PANEL_WIDTH + 2, top + panelHeight + 2, PANEL_EDGE);
        graphics.fill(left, top, left + PANEL_WIDTH, top + panelHeight, PANEL_BG);
        graphics.fill(left, top + 26, left + PANEL_WIDTH, top + 27, PANEL_EDGE);

        graphics.drawString(font, Component.translatable("gui.bunkers.monitor"), left + 10, top + 9, ACCENT, false);

        AlarmType alarm = AlarmType.byOrdinal(data.alarmOrdinal());
        Component status = Component.translatable("gui.bunkers.status", Component.translatable(alarm.translationKey()));
        int statusWidth = font.width(status);
        graphics.drawString(font, status, left + PANEL_WIDTH - statusWidth - 10, top + 9,
                alarm == AlarmType.NONE ? MUTED : WARN, false);

        if (data.cameras().isEmpty()) {
            Component empty = Component.translatable("gui.bunkers.no_cameras");
            int emptyWidth = font.width(empty);
            graphics.drawString(font, empty, left + (PANEL_WIDTH - emptyWidth) / 2, top + 44, MUTED, false);
        }

        super.render(graphics, mouseX, mouseY, partialTick);
    }
}

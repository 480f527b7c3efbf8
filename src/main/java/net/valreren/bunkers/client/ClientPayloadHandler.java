/*
 * Handles server packets on the client. The two open payloads replace the current screen with a
 * monitor or terminal screen built from the payload's data. The recoil payload turns the local
 * player's view and starts the visual kick.
 */
package net.valreren.bunkers.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.valreren.bunkers.client.screen.SecurityTerminalScreen;
import net.valreren.bunkers.client.screen.SurveillanceMonitorScreen;
import net.valreren.bunkers.network.OpenMonitorPayload;
import net.valreren.bunkers.network.OpenTerminalPayload;
import net.valreren.bunkers.network.RecoilPayload;

public final class ClientPayloadHandler {
    public static void openMonitor(OpenMonitorPayload payload) {
        Minecraft.getInstance().setScreen(new SurveillanceMonitorScreen(payload));
    }

    public static void openTerminal(OpenTerminalPayload payload) {
        Minecraft.getInstance().setScreen(new SecurityTerminalScreen(payload));
    }

    public static void applyRecoil(RecoilPayload payload) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        // Yaw and pitch are added as deltas to the current view, not set outright.
        player.setYRot(player.getYRot() + payload.yaw());
        player.setXRot(player.getXRot() + payload.pitch());
        GunClient.onShotFired();
    }

    private ClientPayloadHandler() {
    }
}

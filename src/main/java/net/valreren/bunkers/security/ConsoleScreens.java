package net.valreren.bunkers.security;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.valreren.bunkers.BunkersConfig;
import net.valreren.bunkers.block.entity.SecurityDeviceBlockEntity;
import net.valreren.bunkers.block.entity.SurveillanceCameraBlockEntity;
import net.valreren.bunkers.network.CameraEntry;
import net.valreren.bunkers.network.ModNetwork;
import net.valreren.bunkers.network.OpenMonitorPayload;
import net.valreren.bunkers.network.OpenTerminalPayload;

/** Builds and sends the data each console opens its menu with. */
public final class ConsoleScreens {

    /** Cap on camera rows per monitor. */
    private static final int MAX_ROWS = 64;

    private ConsoleScreens() {
    }

    public static void openMonitor(ServerLevel level, ServerPlayer player, SecurityDeviceBlockEntity monitor) {
        BlockPos monitorPos = monitor.getBlockPos();
        int range = BunkersConfig.CAMERA_LINK_RANGE.get();
        // Widened to long before squaring so large configured ranges cannot overflow int. A range
        // of 50000 gives 2,500,000,000, which is past Integer.MAX_VALUE.
        long rangeSq = (long) range * range;

        // Links = everything this player bound themselves, plus whatever is wired to the
        // bunker network. Cameras out of range are skipped; unloaded or missing ones are
        // listed as offline under a label derived from their position.
        Set<BlockPos> wanted = new LinkedHashSet<>(CameraIndex.get(level).camerasOf(player.getUUID()));
        // The set keeps insertion order: the player's own cameras come first, then the network's.
        // A camera in both is listed once.
        BunkerNetwork network = monitor.resolveNetwork(level);
        if (network != null) {
            wanted.addAll(network.cameras());
        }

        List<CameraEntry> rows = new ArrayList<>();
        for (BlockPos pos : wanted) {
            // The cap is checked before the range filter, so out-of-range cameras never use up a
            // row. Which 64 are kept follows set order, not label order.
            if (rows.size() >= MAX_ROWS) {
                break;
            }
            if (monitorPos.distSqr(pos) > rangeSq) {
                continue;
            }
            boolean online = level.isLoaded(pos)
                    && level.getBlockEntity(pos) instanceof SurveillanceCameraBlockEntity;
            boolean owned = false;
            String label;
            // The block entity is fetched again here only to bind it. A loaded non-camera block
            // takes the offline branch.
            if (online && level.getBlockEntity(pos) instanceof SurveillanceCameraBlockEntity camera) {
                label = camera.getLabel();
                owned = player.getUUID().equals(camera.getOwner());
                if (camera.isDisabled()) {
                    online = false; // dead lens shows as a cut feed
                }
            } else {
                // floorMod keeps a negative hash in 0..98, so labels run CAM-01 to CAM-99. A hash
                // of -5 gives 94, which is CAM-95. Different positions can share a label.
                label = String.format("CAM-%02d", 1 + Math.floorMod(pos.hashCode(), 99));
            }
            rows.add(new CameraEntry(pos, label, online, owned));
        }
        // Sorting happens after the cap, so it only orders rows that were already chosen.
        rows.sort((a, b) -> a.label().compareToIgnoreCase(b.label()));

        // The alarm is sent as an ordinal, so the receiving side must read it with the same
        // AlarmType order.
        int alarm = network == null ? AlarmType.NONE.ordinal() : network.alarm().ordinal();
        ModNetwork.sendTo(player, new OpenMonitorPayload(monitorPos, rows, alarm, network != null));
    }

    public static void openTerminal(ServerLevel level, ServerPlayer player, SecurityDeviceBlockEntity terminal) {
        BunkerNetwork network = terminal.resolveNetwork(level);
        int alarm = network == null ? AlarmType.NONE.ordinal() : network.alarm().ordinal();
        boolean fence = network == null || network.isFencePowered();
        int cameras = network == null ? 0 : network.cameras().size();
        int sirens = network == null ? 0 : network.sirens().size();
        // Without a network, the terminal's own variant names the facility.
        String facility = network == null ? terminal.getVariant().getSerializedName()
                : network.variant().getSerializedName();
        ModNetwork.sendTo(player,
                new OpenTerminalPayload(terminal.getBlockPos(), alarm, fence, cameras, sirens, facility));
    }
}

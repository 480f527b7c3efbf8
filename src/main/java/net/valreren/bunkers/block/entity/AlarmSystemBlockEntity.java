/*
 * Siren block entity with two modes, chosen by whether it holds a network id. On its first server
 * tick it registers with the saved bunker network, creating it from the stored variant and zone if
 * needed. It also aligns the block's ACTIVE property with the network's alarm; after that a
 * networked siren's own tick does nothing. A standalone siren, while ACTIVE, replays its alarm
 * type's sound on a schedule and remembers who heard it so silence can send stop packets.
 */
package net.valreren.bunkers.block.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;
import net.valreren.bunkers.BunkersConfig;
import net.valreren.bunkers.block.AlarmSystemBlock;
import net.valreren.bunkers.registry.ModBlockEntities;
import net.valreren.bunkers.security.AlarmType;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.BunkerNetworkData;
import net.valreren.bunkers.security.BunkerVariant;
import net.valreren.bunkers.util.AlarmSound;

/**
 * A siren. A siren assigned to a {@link BunkerNetwork} registers with that network and mirrors
 * its alarm state; a standalone siren plays its own loop while it is active.
 */
public class AlarmSystemBlockEntity extends BaseSyncedBlockEntity {
    /**
     * Null means standalone; set only by assignToNetwork or when loaded from NBT.
     */
    @Nullable private UUID networkId;
    private BunkerVariant variant = BunkerVariant.MILITARY;
    /**
     * Bounds passed to getOrCreate when the saved data has no network under this id yet.
     */
    @Nullable private BoundingBox zone;
    private AlarmType alarmType = AlarmType.INTRUDER;
    /**
     * Game time at which the standalone loop may replay; 0 means play on the next active tick.
     */
    private long nextSirenTick;
    /**
     * Not saved, so a freshly loaded siren registers again on its first tick.
     */
    private boolean registered;
    /** Players who were inside earshot when the current standalone loop started. */
    private final Set<UUID> hearing = new HashSet<>();

    public AlarmSystemBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ALARM_SYSTEM.get(), pos, state);
    }

    public boolean isWiredToNetwork() {
        return networkId != null;
    }

    @Nullable
    public UUID getNetworkId() {
        return networkId;
    }

    public AlarmType getAlarmType() {
        return alarmType;
    }

    /**
     * Only stores the values; the network learns of the siren when serverTick calls
     * registerWithNetwork while registered is still false.
     */
    public void assignToNetwork(UUID networkId, BunkerVariant variant, BoundingBox zone) {
        this.networkId = networkId;
        this.variant = variant;
        this.zone = zone;
        setChanged();
    }

    /**
     * Cycles INTRUDER to BIOHAZARD to NUCLEAR and back; any other value, NONE included, goes to
     * INTRUDER. Clearing nextSirenTick makes the new sound play on the next active tick.
     */
    public void cycleAlarmType() {
        alarmType = switch (alarmType) {
            case INTRUDER -> AlarmType.BIOHAZARD;
            case BIOHAZARD -> AlarmType.NUCLEAR;
            default -> AlarmType.INTRUDER;
        };
        nextSirenTick = 0;
        setChangedAndSync();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AlarmSystemBlockEntity siren) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        // The constructor has no level, so registration waits for the first server tick.
        if (!siren.registered) {
            siren.registered = true;
            siren.registerWithNetwork(server);
        }
        if (siren.networkId != null) {
            return; // Networked sirens are handled by their network.
        }

        // Standalone fallback: loop the sound while the siren is active.
        if (!state.getValue(AlarmSystemBlock.ACTIVE)) {
            return;
        }
        long gameTime = server.getGameTime();
        if (gameTime < siren.nextSirenTick) {
            return;
        }
        // Play first: silencing the previous loop resets the schedule.
        siren.playStandalone(server);
        // Math.max keeps at least 20 ticks between replays even if a type reports a shorter loop;
        // e.g. a 100-tick loop played at game time 500 schedules the next play at 600.
        siren.nextSirenTick = gameTime + Math.max(20, siren.alarmType.loopTicks());
    }

    private void registerWithNetwork(ServerLevel level) {
        // A siren lacking either the id or the zone is left out of every network.
        if (networkId == null || zone == null) {
            return;
        }
        BunkerNetwork network = BunkerNetworkData.get(level).getOrCreate(networkId, variant, zone);
        network.addSiren(worldPosition);
        // Marking the data dirty makes the added siren part of the level's next save.
        BunkerNetworkData.get(level).setDirty();
        BlockState state = getBlockState();
        // The block check covers a state that is no longer a siren. UPDATE_ALL notifies neighbours
        // and sends the change to clients.
        if (state.getBlock() instanceof AlarmSystemBlock
                && state.getValue(AlarmSystemBlock.ACTIVE) != network.isAlarmActive()) {
            // The block check covers a state that is no longer a siren.
            level.setBlock(worldPosition, state.setValue(AlarmSystemBlock.ACTIVE, network.isAlarmActive()), Block.UPDATE_ALL);
        }
    }

    private void playStandalone(ServerLevel level) {
        // With no sound, nothing is silenced or played, but serverTick still pushes the schedule
        // forward.
        SoundEvent sound = alarmType.sound();
        if (sound == null) {
            return;
        }
        // Stops the previous loop first so replays don't stack; silence also clears hearing and
        // zeroes nextSirenTick, which serverTick then overwrites.
        silence(level);
        int range = BunkersConfig.ALARM_HEARING_RANGE.get();
        Vec3 source = Vec3.atCenterOf(worldPosition);
        for (ServerPlayer player : level.players()) {
            // Only players that playScaled reports as reached are tracked for stopping later.
            if (AlarmSound.playScaled(level, player, source, sound, SoundSource.BLOCKS, range, 1.0f)) {
                hearing.add(player.getUUID());
            }
        }
    }

    /** Stops the alarm sounds for every online player who heard this siren. */
    public void silence(ServerLevel level) {
        if (hearing.isEmpty()) {
            return;
        }
        // Players no longer online are skipped, but their ids are still cleared below.
        for (UUID playerId : hearing) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(playerId);
            if (player == null) {
                continue;
            }
            // Stops the sound of every alarm type, not only the current one, so a loop started
            // before cycleAlarmType changed the type is also cut off.
            for (AlarmType type : AlarmType.values()) {
                SoundEvent sound = type.sound();
                if (sound != null) {
                    player.connection.send(new ClientboundStopSoundPacket(
                            sound.getLocation(), SoundSource.BLOCKS));
                }
            }
        }
        hearing.clear();
        // Zeroing the schedule lets the siren play again on its next active tick.
        nextSirenTick = 0;
    }

    /** Called when the block is destroyed to remove this siren from its network. */
    public void onBroken(ServerLevel level) {
        // Standalone sirens have no network to leave.
        if (networkId == null) {
            return;
        }
        BunkerNetwork network = BunkerNetworkData.get(level).get(networkId);
        if (network != null) {
            network.removeSiren(worldPosition);
            BunkerNetworkData.get(level).setDirty();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (networkId != null) {
            tag.putUUID("Network", networkId);
        }
        if (zone != null) {
            // Stored as minX, minY, minZ, maxX, maxY, maxZ; loadAdditional reads the same order.
            tag.putIntArray("Zone", new int[] {zone.minX(), zone.minY(), zone.minZ(), zone.maxX(), zone.maxY(), zone.maxZ()});
        }
        tag.putString("Variant", variant.getSerializedName());
        // Saved as the enum ordinal, so reordering AlarmType constants would change what loaded
        // sirens play.
        tag.putInt("AlarmType", alarmType.ordinal());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        networkId = tag.hasUUID("Network") ? tag.getUUID("Network") : null;
        int[] box = tag.getIntArray("Zone");
        // A missing tag yields an empty array, so any length other than 6 restores no zone.
        zone = box.length == 6 ? new BoundingBox(box[0], box[1], box[2], box[3], box[4], box[5]) : null;
        variant = BunkerVariant.byName(tag.getString("Variant"));
        AlarmType stored = AlarmType.byOrdinal(tag.getInt("AlarmType"));
        // A stored NONE is replaced with INTRUDER, keeping the type one of those cycleAlarmType
        // produces.
        this.alarmType = stored == AlarmType.NONE ? AlarmType.INTRUDER : stored;
    }
}

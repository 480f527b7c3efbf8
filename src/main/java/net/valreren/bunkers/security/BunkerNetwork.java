package net.valreren.bunkers.security;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;
import net.valreren.bunkers.BunkersConfig;
import net.valreren.bunkers.block.AlarmSystemBlock;
import net.valreren.bunkers.util.AlarmSound;

/**
 * One bunker's shared security brain.
 *
 * <p>Its {@link #zone} (the structure box) decides which positions belong to the
 * bunker, and {@link #contains} always tests against the <em>current</em> bounds.</p>
 */
public class BunkerNetwork {
    private final UUID id;
    private BunkerVariant variant;
    private BoundingBox zone;

    private AlarmType alarm = AlarmType.NONE;
    /** Game time the current alarm expires at; 0 while idle. */
    private long alarmUntil;
    /** Game time of the next siren re-stamp. */
    private long nextSirenTick;
    /** Game time the hearing set is next re-checked against players coming and going. */
    private long nextAudienceCheck;
    /**
     * Audience check period in ticks. It is also the shortest allowed loop interval.
     */
    private static final int AUDIENCE_INTERVAL = 20;
    @Nullable
    private BlockPos lastSighting;
    @Nullable
    private UUID intruder;
    /** Door fence power state. */
    private boolean fencePowered = true;

    private final Set<BlockPos> sirens = new HashSet<>();
    private final Set<BlockPos> cameras = new HashSet<>();

    /**
     * The players currently sent this alarm's tone.
     *
     * <p>Tracked so the tone can be stopped for exactly these players when they
     * move out of range, when the alarm changes or restarts its loop, and when it
     * ends. Players no longer online are dropped on each audience update.</p>
     */
    private final Set<UUID> hearing = new HashSet<>();

    public BunkerNetwork(UUID id, BunkerVariant variant, BoundingBox zone) {
        this.id = id;
        this.variant = variant;
        this.zone = zone;
    }

    public UUID id() {
        return id;
    }

    public BunkerVariant variant() {
        return variant;
    }

    public BoundingBox zone() {
        return zone;
    }

    public AlarmType alarm() {
        return alarm;
    }

    public boolean isAlarmActive() {
        return alarm != AlarmType.NONE;
    }

    @Nullable
    public BlockPos lastSighting() {
        return lastSighting;
    }

    /** Whoever set the alarm off. */
    @Nullable
    public UUID intruder() {
        return intruder;
    }

    public boolean isFencePowered() {
        return fencePowered;
    }

    public void setFencePowered(boolean value) {
        this.fencePowered = value;
    }

    public boolean contains(BlockPos pos) {
        return zone.isInside(pos);
    }

    /**
     * Grow the zone to contain {@code added}. Only ever expands.
     */
    public void mergeZone(BoundingBox added) {
        // Example: zone (0,0,0)-(10,10,10) merged with (5,0,0)-(20,5,5) becomes
        // (0,0,0)-(20,10,10). With two boxes the result is always present, so the orElse fallback
        // keeps the old zone.
        this.zone = BoundingBox.encapsulatingBoxes(List.of(this.zone, added)).orElse(this.zone);
    }

    public void setVariant(BunkerVariant variant) {
        this.variant = variant;
    }

    /** Registers a siren block position. */
    public void addSiren(BlockPos pos) {
        // An immutable copy is stored, so a mutable position passed in cannot later change a set
        // entry.
        this.sirens.add(pos.immutable());
    }

    public void removeSiren(BlockPos pos) {
        this.sirens.remove(pos);
    }

    /**
     * This is the live set, not a copy.
     */
    public Set<BlockPos> sirens() {
        return sirens;
    }

    public void addCamera(BlockPos pos) {
        this.cameras.add(pos.immutable());
    }

    public void removeCamera(BlockPos pos) {
        this.cameras.remove(pos);
    }

    public Set<BlockPos> cameras() {
        return cameras;
    }

    /**
     * Raise or refresh the alarm. A more urgent {@code type} supersedes the
     * current one; an equal or lower one only keeps it alive and remembers the
     * latest sighting. {@code target} is recorded as the intruder.
     */
    public void raiseAlarm(ServerLevel level, AlarmType type, @Nullable BlockPos sighting, @Nullable Player target) {
        // NONE cannot be raised. Ending an alarm goes through clearAlarm.
        if (type == AlarmType.NONE) {
            return;
        }
        // Captured before the swap, so siren blocks are switched on only when going from idle to
        // active. An escalation leaves them already active.
        boolean fresh = alarm == AlarmType.NONE;
        if (type.overrides(alarm)) {
            // A new, more urgent tone: cut the old loop BEFORE swapping in the new
            // one, since they are different sounds and would otherwise both ring.
            silence(level);
            alarm = type;
            // Setting this to now makes the next tick re-stamp immediately with the new tone.
            nextSirenTick = level.getGameTime(); // play the new tone now
        }
        // Every raise, including one of lower urgency, pushes the expiry to the configured
        // duration past now.
        alarmUntil = level.getGameTime() + BunkersConfig.ALARM_DURATION_TICKS.get();
        if (sighting != null) {
            lastSighting = sighting.immutable();
        }
        if (target != null) {
            intruder = target.getUUID();
        }
        if (fresh) {
            updateSirenBlocks(level, true);
        }
    }

    /** Stand down: silence the siren tones and switch the sirens off. */
    public void clearAlarm(ServerLevel level) {
        if (alarm == AlarmType.NONE) {
            return;
        }
        silence(level);
        alarm = AlarmType.NONE;
        alarmUntil = 0L;
        lastSighting = null;
        intruder = null;
        updateSirenBlocks(level, false);
    }

    /**
     * Advance the alarm's expiry and siren loop. Called from
     * {@link BunkerNetworkData#tick} while the alarm is active.
     */
    public void tick(ServerLevel level) {
        long now = level.getGameTime();
        // Expiry is checked first, so a tick at or past expiry clears the alarm instead of
        // re-stamping it.
        if (now >= alarmUntil) {
            clearAlarm(level);
        } else if (now >= nextSirenTick) {
            // Example: INTRUDER's loop of 601 sets the next stamp 601 ticks ahead. The floor of 20
            // keeps a short loop from re-stamping more often than the audience check.
            nextSirenTick = now + Math.max(AUDIENCE_INTERVAL, alarm.loopTicks()); // one stamp per loop
            // This empties the hearing set, so the following update replays the tone from its
            // start to everyone in range.
            silence(level); // hand over cleanly at the loop point
            updateAudience(level);
        } else if (now >= nextAudienceCheck) {
            // Between loop points: only track who has come into or out of
            // hearing, never restart the tone.
            nextAudienceCheck = now + AUDIENCE_INTERVAL;
            updateAudience(level);
        }
    }

    /**
     * Play the siren to each player not yet hearing it, and stop it for anyone
     * who has moved out of range. Playback goes through {@link AlarmSound}.
     */
    private void updateAudience(ServerLevel level) {
        SoundEvent tone = alarm.sound();
        if (tone == null || sirens.isEmpty()) {
            return; // nothing to hear
        }
        int range = BunkersConfig.ALARM_HEARING_RANGE.get();
        // Played from the nearest siren on the HOSTILE channel.
        nextAudienceCheck = level.getGameTime() + AUDIENCE_INTERVAL;
        // Only players in this level are considered. Players elsewhere stay in the hearing set
        // while they are online.
        for (ServerPlayer player : level.players()) {
            BlockPos nearest = nearestSiren(player);
            boolean wasHearing = hearing.contains(player.getUUID());
            if (nearest == null) {
                continue;
            }
            Vec3 source = Vec3.atCenterOf(nearest);
            // A player enters the hearing set only when the play call returns true, so a failed
            // play is tried again on the next check. Players already hearing get nothing until the
            // next loop point. Only their range is checked, by squared distance against range².
            if (!wasHearing) {
                // Not hearing it yet: start the tone
                if (AlarmSound.playScaled(level, player, source, tone, SoundSource.HOSTILE, range, 1.0F)) {
                    hearing.add(player.getUUID());
                }
            } else if (player.distanceToSqr(source) > (double) range * range) {
                // Leaving hearing: stop it for them
                stopFor(player);
                hearing.remove(player.getUUID());
            }
        }
        // Drop anyone who is no longer online.
        hearing.removeIf(uuid -> level.getServer().getPlayerList().getPlayer(uuid) == null);
    }

    /** The closest of this bunker's siren blocks, or null if it has none left. */
    @Nullable
    private BlockPos nearestSiren(ServerPlayer player) {
        BlockPos nearest = null;
        double best = Double.MAX_VALUE;
        for (BlockPos siren : sirens) {
            double d = siren.distToCenterSqr(player.getX(), player.getY(), player.getZ());
            if (d < best) {
                best = d;
                nearest = siren;
            }
        }
        return nearest;
    }

    /** Stop the tone for every player who is hearing it, ahead of a change of
     *  alarm, a loop restart or the end of the alarm. */
    private void silence(ServerLevel level) {
        if (hearing.isEmpty()) {
            return;
        }
        for (UUID uuid : hearing) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(uuid);
            if (player != null) {
                stopFor(player);
            }
        }
        hearing.clear();
    }

    /** Stop <em>every</em> siren tone for one player, whichever one was sent. */
    private static void stopFor(ServerPlayer player) {
        // Every siren sound is stopped, not just the current one, so a tone from a superseded
        // alarm cannot keep ringing for this player.
        for (AlarmType type : AlarmType.values()) {
            SoundEvent tone = type.sound();
            if (tone != null) {
                player.connection.send(new ClientboundStopSoundPacket(tone.getLocation(), SoundSource.HOSTILE));
            }
        }
    }

    /**
     * Push the alarm state to the loaded siren blocks by setting their ACTIVE
     * property where it differs.
     */
    private void updateSirenBlocks(ServerLevel level, boolean active) {
        for (BlockPos pos : sirens) {
            if (!level.isLoaded(pos)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            // Positions that no longer hold an alarm block, or are unloaded, are skipped. UPDATE_ALL
            // notifies neighbours and sends the change to clients.
            if (state.getBlock() instanceof AlarmSystemBlock
                    && state.getValue(AlarmSystemBlock.ACTIVE) != active) {
                level.setBlock(pos, state.setValue(AlarmSystemBlock.ACTIVE, active), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Nothing about the hearing set or loop timers is saved. After loading they are empty and 0,
     * so the first tick re-stamps and replays the tone.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Id", id);
        tag.putString("Variant", variant.getSerializedName());
        // The order is min then max. load accepts exactly six values.
        tag.putIntArray("Zone", new int[] {zone.minX(), zone.minY(), zone.minZ(), zone.maxX(), zone.maxY(), zone.maxZ()});
        tag.putInt("Alarm", alarm.ordinal());
        tag.putLong("AlarmUntil", alarmUntil);
        tag.putBoolean("FencePowered", fencePowered);
        if (lastSighting != null) {
            tag.putLong("Sighting", lastSighting.asLong());
        }
        if (intruder != null) {
            tag.putUUID("Intruder", intruder);
        }
        tag.putLongArray("Sirens", pack(sirens));
        tag.putLongArray("Cameras", pack(cameras));
        return tag;
    }

    private static long[] pack(Set<BlockPos> positions) {
        long[] out = new long[positions.size()];
        int i = 0;
        for (BlockPos pos : positions) {
            out[i++] = pos.asLong();
        }
        return out;
    }

    public static BunkerNetwork load(CompoundTag tag) {
        int[] z = tag.getIntArray("Zone");
        BoundingBox zone = z.length == 6
                ? new BoundingBox(z[0], z[1], z[2], z[3], z[4], z[5])
                : new BoundingBox(BlockPos.ZERO);
        BunkerNetwork network = new BunkerNetwork(tag.getUUID("Id"),
                BunkerVariant.byName(tag.getString("Variant")), zone);
        network.alarm = AlarmType.byOrdinal(tag.getInt("Alarm"));
        network.alarmUntil = tag.getLong("AlarmUntil");
        // An absent key loads as powered, matching the field default.
        network.fencePowered = !tag.contains("FencePowered") || tag.getBoolean("FencePowered");
        if (tag.contains("Sighting")) {
            network.lastSighting = BlockPos.of(tag.getLong("Sighting"));
        }
        if (tag.hasUUID("Intruder")) {
            network.intruder = tag.getUUID("Intruder");
        }
        for (long pos : tag.getLongArray("Sirens")) {
            network.sirens.add(BlockPos.of(pos));
        }
        for (long pos : tag.getLongArray("Cameras")) {
            network.cameras.add(BlockPos.of(pos));
        }
        return network;
    }
}

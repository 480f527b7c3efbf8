/*
 * Keeps, per level, each owner's set of camera positions as saved data under its own file, fetched
 * through get. Changes to the map mark the data dirty; save writes one row per owner with the UUID
 * and positions packed as longs, and load rebuilds the map from those rows.
 */
package net.valreren.bunkers.security;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-level record of each player's surveillance camera positions, keyed by owner.
 */
public class CameraIndex extends SavedData {
    private static final String FILE_NAME = "bunkers_cameras";

    private final Map<UUID, Set<BlockPos>> byOwner = new HashMap<>();

    public static CameraIndex get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(CameraIndex::new, CameraIndex::load), FILE_NAME);
    }

    public void add(UUID owner, BlockPos pos) {
        // Marks dirty only when the position was newly inserted, so re-adding a known camera
        // causes no save.
        if (byOwner.computeIfAbsent(owner, k -> new HashSet<>()).add(pos.immutable())) {
            setDirty();
        }
    }

    public void remove(UUID owner, BlockPos pos) {
        Set<BlockPos> set = byOwner.get(owner);
        if (set != null && set.remove(pos)) {
            // An owner whose last camera is removed is dropped, so save writes no empty rows.
            if (set.isEmpty()) {
                byOwner.remove(owner);
            }
            setDirty();
        }
    }

    /** The owner's cameras. Possibly stale; callers verify each one is still around. */
    public Set<BlockPos> camerasOf(UUID owner) {
        // Owners with no entry get an immutable empty set; otherwise the stored set itself is
        // returned, not a copy.
        return byOwner.getOrDefault(owner, Set.of());
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag owners = new ListTag();
        byOwner.forEach((owner, positions) -> {
            CompoundTag row = new CompoundTag();
            row.putUUID("Owner", owner);
            long[] packed = new long[positions.size()];
            int i = 0;
            for (BlockPos pos : positions) {
                packed[i++] = pos.asLong();
            }
            row.putLongArray("Cameras", packed);
            owners.add(row);
        });
        tag.put("Owners", owners);
        return tag;
    }

    public static CameraIndex load(CompoundTag tag, HolderLookup.Provider registries) {
        CameraIndex index = new CameraIndex();
        ListTag owners = tag.getList("Owners", Tag.TAG_COMPOUND);
        for (int i = 0; i < owners.size(); i++) {
            CompoundTag row = owners.getCompound(i);
            // Rows without an owner UUID are skipped instead of failing the whole load.
            if (!row.hasUUID("Owner")) {
                continue;
            }
            Set<BlockPos> positions = new HashSet<>();
            // A row missing its camera array yields an empty set for that owner.
            for (long packed : row.getLongArray("Cameras")) {
                positions.add(BlockPos.of(packed));
            }
            index.byOwner.put(row.getUUID("Owner"), positions);
        }
        return index;
    }
}

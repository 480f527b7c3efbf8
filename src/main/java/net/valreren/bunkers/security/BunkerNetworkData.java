package net.valreren.bunkers.security;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-level store of every security network, keyed by network id and searchable
 * by zone containment.
 */
public class BunkerNetworkData extends SavedData {
    private static final String FILE_NAME = "bunkers_networks";

    private final Map<UUID, BunkerNetwork> networks = new HashMap<>();

    /**
     * Loads this level's stored networks, or creates an empty store if none exist yet.
     */
    public static BunkerNetworkData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(BunkerNetworkData::new, BunkerNetworkData::load), FILE_NAME);
    }

    /**
     * The existing network with this id, or a fresh one. An existing network
     * grows to cover {@code zone} if it differs.
     */
    public BunkerNetwork getOrCreate(UUID id, BunkerVariant variant, BoundingBox zone) {
        BunkerNetwork network = networks.get(id);
        if (network == null) {
            network = new BunkerNetwork(id, variant, zone);
            networks.put(id, network);
            setDirty();
        } else if (!zone.equals(network.zone())) {
            // Called with a freshly scanned zone: absorb anything it now covers.
            network.mergeZone(zone);
            setDirty();
        }
        return network;
    }

    @Nullable
    public BunkerNetwork get(@Nullable UUID id) {
        return id == null ? null : networks.get(id);
    }

    /** The network whose zone contains {@code pos}, or null outside any bunker. */
    @Nullable
    public BunkerNetwork findContaining(BlockPos pos) {
        // Linear scan. If zones overlap, the network returned depends on HashMap iteration order.
        for (BunkerNetwork network : networks.values()) {
            if (network.contains(pos)) {
                return network;
            }
        }
        return null;
    }

    /** Snapshot of every network. */
    public List<BunkerNetwork> all() {
        // A copy, so callers can iterate while networks are added.
        return new ArrayList<>(networks.values());
    }

    /** Advance every live alarm; idle networks cost one field read each. */
    public void tick(ServerLevel level) {
        for (BunkerNetwork network : networks.values()) {
            if (network.isAlarmActive()) {
                network.tick(level); // also touches a blockstate when it expires
                // Marked dirty on every tick any alarm is active, because expiry and siren timing
                // change the saved state.
                setDirty();
            }
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (BunkerNetwork network : networks.values()) {
            list.add(network.save());
        }
        tag.put("Networks", list);
        return tag;
    }

    public static BunkerNetworkData load(CompoundTag tag, HolderLookup.Provider registries) {
        BunkerNetworkData data = new BunkerNetworkData();
        ListTag list = tag.getList("Networks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            BunkerNetwork network = BunkerNetwork.load(list.getCompound(i));
            // If two entries share an id, the later one replaces the earlier.
            data.networks.put(network.id(), network);
        }
        return data;
    }
}

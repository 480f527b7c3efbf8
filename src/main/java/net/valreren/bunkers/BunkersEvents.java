/*
 * Game-bus handlers for per-level security state. After each server tick, every level's saved
 * network data and camera views are advanced in turn. Logging out drops the player's camera and
 * M16 state, which is keyed by UUID. A dimension change drops the camera state and points the
 * client's view back at the player.
 */
package net.valreren.bunkers;

import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.valreren.bunkers.item.M16Item;
import net.valreren.bunkers.security.BunkerNetworkData;
import net.valreren.bunkers.security.CameraViewManager;

/** Server lifecycle hooks that keep the security registry and camera state consistent. */
@EventBusSubscriber(modid = Bunkers.MODID)
public final class BunkersEvents {

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Both updates run once per level per tick, so networks in every loaded dimension advance.
        for (ServerLevel level : event.getServer().getAllLevels()) {
            BunkerNetworkData.get(level).tick(level);
            CameraViewManager.tick(level);
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        CameraViewManager.forget(event.getEntity().getUUID());
        M16Item.forget(event.getEntity().getUUID());
    }

    /** A dimension change would otherwise leave a player viewing a camera in a level they left. */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        CameraViewManager.forget(event.getEntity().getUUID());
        if (event.getEntity() instanceof ServerPlayer player && player.connection != null) {
            // A camera packet naming the player itself returns the client's view to the player's
            // own body; it is only sent when the player still has a connection.
            player.connection.send(new ClientboundSetCameraPacket(player));
        }
    }

    private BunkersEvents() {}
}

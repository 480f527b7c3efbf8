// Stand-in for NeoForge's PacketDistributor: encodes a payload with its codec, decodes it and runs the receiving side's handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) throw new IllegalStateException("No client connection to send " + payload.type().id());
        MinecraftServer server = mc.getSingleplayerServer();
        send(payload, mc.player, server == null ? null : server.getPlayerList().getPlayer(mc.player.getUUID()), true);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        boolean ours = mc != null && mc.player != null && mc.player.getUUID().equals(player.getUUID());
        send(payload, player, ours ? mc.player : null, false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void send(CustomPacketPayload payload, Player from, Player to, boolean toServer) {
        PayloadRegistrar.Registered r = PayloadRegistrar.PAYLOADS.get(payload.type());
        if (r == null || r.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent " + (toServer ? "to the server" : "to clients"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), from.level().registryAccess());
        r.codec().encode(buf, payload);
        Object received = r.codec().decode(buf);
        // With no local receiver the payload is encoded, decoded and then dropped, where NeoForge
        // would send it over the connection.
        if (to == null) return;
        r.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return to;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Runs the task at once on the calling thread, where NeoForge's context queues it
                // for the game's main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}

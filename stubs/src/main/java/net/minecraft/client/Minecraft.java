// Stand-in for Minecraft's Minecraft: the client's player, level, options, screen, font, camera and integrated server.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public Level level;
    public final Options options = new Options();
    public Screen screen;
    public final Font font = new Font();
    private MinecraftServer singleplayerServer;
    private Entity cameraEntity;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setSingleplayerServer(MinecraftServer server) {
        singleplayerServer = server;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public Entity getCameraEntity() {
        return cameraEntity != null ? cameraEntity : player;
    }

    public void setCameraEntity(Entity entity) {
        cameraEntity = entity;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        // Every screen gets a fixed size of 427 by 240, whereas Minecraft passes the window's
        // scaled GUI size.
        if (screen != null) screen.init(this, 427, 240);
    }
}

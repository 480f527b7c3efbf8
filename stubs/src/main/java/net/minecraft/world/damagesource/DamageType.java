// Stand-in for Minecraft's DamageType: a kind of damage, as read from a data file.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}

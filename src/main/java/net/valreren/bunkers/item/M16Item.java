package net.valreren.bunkers.item;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.valreren.bunkers.BunkersConfig;
import net.valreren.bunkers.network.ModNetwork;
import net.valreren.bunkers.network.RecoilPayload;
import net.valreren.bunkers.registry.ModDataComponents;
import net.valreren.bunkers.registry.ModItems;
import net.valreren.bunkers.registry.ModSounds;
import net.valreren.bunkers.security.AlarmType;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.BunkerNetworkData;
import net.valreren.bunkers.util.AlarmSound;
import net.valreren.bunkers.util.Hitscan;

/**
 * Hitscan rifle with its magazine stored on the stack. Aiming tightens the spread and moving
 * widens it. Ammo is the M16 ammunition item in the inventory; reloading loads up to a full
 * magazine of it once the reload timer runs out. Shots are played to players within hearing
 * range and alert the bunker network the shooter stands in.
 */
public class M16Item extends Item {
	/** Spread in degrees at the hip and while aiming. */
	private static final float HIP_SPREAD = 2.6F;
	private static final float AIMED_SPREAD = 0.35F;
	/** Extra spread, in degrees, added when the shooter is moving. */
	private static final float MOVING_SPREAD_PENALTY = 1.8F;

	/** Distance, in blocks, within which a shot carries. */
	private static final int SHOT_HEARING_RANGE = 64;
	/** Minimum gap in ticks between broadcast reports for one player. */
	private static final int REPORT_INTERVAL = 5;

	/**
	 * Both maps are static and keyed by player UUID, so they span every level. Entries stay until
	 * setAiming(false), a reload or forget() removes them.
	 */
	private static final Set<UUID> AIMING = new HashSet<>();
	private static final Map<UUID, Long> LAST_REPORT = new HashMap<>();

	public M16Item(Properties properties) {
		// One per stack, because the magazine and reload timer are stored on the stack itself.
		super(properties.stacksTo(1)
				.component(ModDataComponents.AMMO.get(), 0)
				.component(ModDataComponents.RELOAD_END.get(), 0L));
	}

	// --- magazine state ----------------------------------------------------------------

	public static int getAmmo(ItemStack stack) {
		Integer ammo = stack.get(ModDataComponents.AMMO.get());
		// A missing component reads as an empty magazine.
		return ammo == null ? 0 : ammo;
	}

	public static void setAmmo(ItemStack stack, int ammo) {
		// Negative counts are clamped to 0.
		stack.set(ModDataComponents.AMMO.get(), Math.max(0, ammo));
	}

	public static boolean isReloading(ItemStack stack, Level level) {
		Long end = stack.get(ModDataComponents.RELOAD_END.get());
		// RELOAD_END of 0 means no reload. A reload is in progress only while game time is before
		// the stored tick.
		return end != null && end > 0L && level.getGameTime() < end;
	}

	public static boolean isAiming(Player player) {
		return AIMING.contains(player.getUUID());
	}

	public static void setAiming(ServerPlayer player, boolean aiming) {
		// Aiming registers only with a rifle in the main hand. Any other request clears it.
		if (aiming && player.getMainHandItem().getItem() instanceof M16Item) {
			AIMING.add(player.getUUID());
		} else {
			AIMING.remove(player.getUUID());
		}
	}

	public static void forget(UUID playerId) {
		AIMING.remove(playerId);
		LAST_REPORT.remove(playerId);
	}

	// --- firing ------------------------------------------------------------------------

	/**
	 * Fires one round from the rifle in the player's main hand, if it is off cooldown, not
	 * reloading and loaded. The fire delay comes from the config.
	 */
	public static void tryFire(ServerPlayer player) {
		ItemStack stack = player.getMainHandItem();
		if (!(stack.getItem() instanceof M16Item rifle)) {
			return;
		}

		ServerLevel level = player.serverLevel();
		// Item cooldowns are per item type, so every M16 stack the player holds shares this one.
		if (player.getCooldowns().isOnCooldown(rifle) || isReloading(stack, level)) {
			return;
		}

		int ammo = getAmmo(stack);
		if (ammo <= 0) {
			// Dry fire: the cooldown keeps the click from repeating every tick.
			player.getCooldowns().addCooldown(rifle, 10);
			level.playSound(null, player.blockPosition(), SoundEvents.LEVER_CLICK, SoundSource.PLAYERS, 0.6F, 1.9F);
			return;
		}

		// The round is spent and the cooldown set before the shot resolves.
		setAmmo(stack, ammo - 1);
		player.getCooldowns().addCooldown(rifle, BunkersConfig.M16_FIRE_DELAY.get());

		fireOneRound(level, player);
		broadcastReport(level, player);
		alertGarrison(level, player);

		ModNetwork.sendTo(player, new RecoilPayload(recoilYaw(level), recoilPitch(level)));
	}

	private static void fireOneRound(ServerLevel level, ServerPlayer player) {
		Vec3 direction = Hitscan.applySpread(
				level.getRandom(),
				player.getViewVector(1.0F),
				currentSpread(player));

		Hitscan.fire(
				level,
				player,
				player.getEyePosition(),
				direction,
				BunkersConfig.M16_DAMAGE.get(),
				BunkersConfig.M16_RANGE.get());
	}

	private static float currentSpread(ServerPlayer player) {
		float spread = isAiming(player) ? AIMED_SPREAD : HIP_SPREAD;
		// 0.005 is a squared horizontal speed, about 0.07 blocks per tick. Anything faster counts
		// as moving.
		if (player.getDeltaMovement().horizontalDistanceSqr() > 0.005D) {
			spread += MOVING_SPREAD_PENALTY;
		}
		return spread;
	}

	/** Plays the shot to every player in the level, at most once per report interval. */
	private static void broadcastReport(ServerLevel level, ServerPlayer shooter) {
		long now = level.getGameTime();
		Long last = LAST_REPORT.get(shooter.getUUID());
		// With an interval of 5, shots at ticks 100 and 103 play only once, and another at 105
		// plays again. Any fire delay under 5 ticks makes some shots silent.
		if (last != null && now - last < REPORT_INTERVAL) {
			return;
		}
		LAST_REPORT.put(shooter.getUUID(), now);

		// Each listener hears it as a sound that comes from the shooter.
		Vec3 source = shooter.position();
		for (ServerPlayer listener : level.players()) {
			AlarmSound.playScaled(level, listener, source, ModSounds.M16_SHOOT.get(), SoundSource.PLAYERS, SHOT_HEARING_RANGE, 1.0F);
		}
	}

	/** Shooting inside a bunker network raises an intruder alarm there. */
	private static void alertGarrison(ServerLevel level, ServerPlayer shooter) {
		BunkerNetwork network = BunkerNetworkData.get(level).findContaining(shooter.blockPosition());
		if (network != null) {
			network.raiseAlarm(level, AlarmType.INTRUDER, shooter.blockPosition(), shooter);
			// Marks the network data dirty so the raised alarm is saved.
			BunkerNetworkData.get(level).setDirty();
		}
	}

	/** Small random kick sent to the client as recoil. */
	private static float recoilYaw(ServerLevel level) {
		// Yaw kick falls in [-0.45, 0.45).
		return (level.getRandom().nextFloat() - 0.5F) * 0.9F;
	}

	private static float recoilPitch(ServerLevel level) {
		// Pitch kick is always negative, between -0.9 and -1.6.
		return -(0.9F + level.getRandom().nextFloat() * 0.7F);
	}

	// --- reloading ---------------------------------------------------------------------

	/**
	 * Starts a reload if the magazine is not already full and there is ammo in the inventory.
	 * The rounds go in when the timer runs out, not when the reload starts.
	 */
	public static void tryReload(ServerPlayer player) {
		ItemStack stack = player.getMainHandItem();
		if (!(stack.getItem() instanceof M16Item)) {
			return;
		}

		ServerLevel level = player.serverLevel();
		int capacity = BunkersConfig.M16_MAGAZINE_SIZE.get();
		// A reload never restarts a running timer and never starts on a full magazine.
		if (isReloading(stack, level) || getAmmo(stack) >= capacity) {
			return;
		}

		if (countAmmo(player) <= 0) {
			player.displayClientMessage(Component.translatable("message.bunkers.no_ammo"), true);
			return;
		}

		stack.set(ModDataComponents.RELOAD_END.get(), level.getGameTime() + BunkersConfig.M16_RELOAD_TICKS.get());
		// Starting a reload drops the player out of aiming.
		AIMING.remove(player.getUUID());
		level.playSound(null, player.blockPosition(), SoundEvents.PISTON_CONTRACT, SoundSource.PLAYERS, 0.8F, 1.4F);
	}

	@Override
	public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
		// Reloads finish only on the server and only for players.
		if (level.isClientSide || !(entity instanceof Player player)) {
			return;
		}

		Long end = stack.get(ModDataComponents.RELOAD_END.get());
		if (end == null || end <= 0L || level.getGameTime() < end) {
			return;
		}

		// The timer is cleared first, so one reload loads only once. This happens even when no
		// ammo is left to load.
		stack.set(ModDataComponents.RELOAD_END.get(), 0L);
		int capacity = BunkersConfig.M16_MAGAZINE_SIZE.get();
		// Worked out when the timer ends. For example, capacity 30 with 12 left asks for 18
		// rounds.
		int needed = capacity - getAmmo(stack);
		int loaded = takeAmmo(player, needed);
		if (loaded > 0) {
			setAmmo(stack, getAmmo(stack) + loaded);
			level.playSound(null, player.blockPosition(), SoundEvents.IRON_DOOR_CLOSE, SoundSource.PLAYERS, 0.7F, 1.6F);
		}
	}

	private static int countAmmo(Player player) {
		int total = 0;
		// Only the main inventory list is searched, so ammo in armor or offhand slots is not
		// counted.
		for (ItemStack slot : player.getInventory().items) {
			if (slot.is(ModItems.M16_AMMO.get())) {
				total += slot.getCount();
			}
		}
		return total;
	}

	private static int takeAmmo(Player player, int wanted) {
		// Instabuild players get the full amount without any ammo being consumed.
		if (player.getAbilities().instabuild) {
			return wanted;
		}

		int taken = 0;
		for (ItemStack slot : player.getInventory().items) {
			if (taken >= wanted) {
				break;
			}
			if (slot.is(ModItems.M16_AMMO.get())) {
				// Takes from each ammo stack in slot order until the wanted count is met. If ammo
				// was moved out during the reload, fewer rounds load.
				int used = Math.min(wanted - taken, slot.getCount());
				slot.shrink(used);
				taken += used;
			}
		}
		return taken;
	}

	// --- presentation ------------------------------------------------------------------

	@Override
	public boolean isEnchantable(ItemStack stack) {
		return false;
	}

	@Override
	public boolean isBarVisible(ItemStack stack) {
		return true;
	}

	@Override
	public int getBarWidth(ItemStack stack) {
		int capacity = Math.max(1, BunkersConfig.M16_MAGAZINE_SIZE.get());
		// Bar width runs 0 to 13. For example, 15 of 30 rounds gives round(6.5) = 7. Max(1) keeps
		// a zero magazine size from dividing by zero.
		return Math.round(13.0F * getAmmo(stack) / capacity);
	}

	@Override
	public int getBarColor(ItemStack stack) {
		// The bar shows one colour while rounds remain and another when the magazine is empty.
		return getAmmo(stack) > 0 ? 0x4CC3FF : 0xC03A2B;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.translatable("tooltip.bunkers.magazine", getAmmo(stack), BunkersConfig.M16_MAGAZINE_SIZE.get())
				.withStyle(ChatFormatting.GRAY));
		tooltip.add(Component.translatable("tooltip.bunkers.m16_controls")
				.withStyle(ChatFormatting.DARK_GRAY));
	}
}

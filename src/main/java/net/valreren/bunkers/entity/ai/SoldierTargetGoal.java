package net.valreren.bunkers.entity.ai;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.valreren.bunkers.entity.SoldierEntity;
import net.valreren.bunkers.security.BunkerNetwork;

/**
 * Soldiers only target players. Creative and spectator players are ignored, and outside an
 * active alert the target has to be inside the soldier's bunker network.
 */
public class SoldierTargetGoal extends NearestAttackableTargetGoal<Player> {
	private final SoldierEntity soldier;

	public SoldierTargetGoal(SoldierEntity soldier) {
		// The target check runs on a random interval of 10, and a target must be visible. The
		// soldier does not need to be able to reach it.
		super(soldier, Player.class, 10, true, false,
				target -> isIntruder(soldier, target));
		this.soldier = soldier;
	}

	@Override
	public boolean canUse() {
		// Only combatant variants pick targets.
		return this.soldier.getVariant().isCombatant() && super.canUse();
	}

	private static boolean isIntruder(SoldierEntity soldier, LivingEntity target) {
		if (!(target instanceof Player player) || player.isCreative() || player.isSpectator()) {
			return false;
		}
		// During an alert, any survival or adventure player is a target wherever they stand.
		// Otherwise the player must be inside the soldier's network, and a soldier with no network
		// targets no one.
		if (soldier.isAlerted()) {
			return true;
		}
		BunkerNetwork network = soldier.network();
		return network != null && network.contains(player.blockPosition());
	}
}

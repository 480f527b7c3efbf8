/*
 * Moves a soldier whose role leaves its post toward the alert position while it is alerted and has
 * no target, and ends the goal once it is within three blocks of that spot. canUse stores the
 * alert position as the destination. tick reads the alert target again on each repath and moves
 * the soldier toward it. stop clears the destination and halts navigation.
 */
package net.valreren.bunkers.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.valreren.bunkers.entity.SoldierEntity;

/**
 * Interrupts routine patrol when an alarm is raised, driving roving soldiers to the alert
 * target until they arrive there or find a target of their own.
 */
public class SoldierAlertGoal extends Goal {
	/**
	 * Squared so it compares directly with distanceToSqr: 3 blocks becomes 9.
	 */
	private static final double ARRIVED_DISTANCE_SQ = 3.0D * 3.0D;
	private static final int REPATH_TICKS = 40;

	private final SoldierEntity soldier;
	private BlockPos destination;
	private int repathCooldown;

	public SoldierAlertGoal(SoldierEntity soldier) {
		this.soldier = soldier;
		this.setFlags(EnumSet.of(Flag.MOVE));
	}

	@Override
	public boolean canUse() {
		// Only roving roles respond, and a soldier that already has a combat target ignores the
		// alert.
		if (!this.soldier.isAlerted() || this.soldier.getTarget() != null || !this.soldier.getRole().leavesPost()) {
			return false;
		}
		BlockPos target = this.soldier.getAlertTarget();
		// Distances are measured to the block's centre on X and Z and to its floor on Y. A soldier
		// already within 3 blocks does not start the goal.
		if (target == null || this.soldier.distanceToSqr(target.getX() + 0.5D, target.getY(), target.getZ() + 0.5D) < ARRIVED_DISTANCE_SQ) {
			return false;
		}
		this.destination = target;
		return true;
	}

	@Override
	public boolean canContinueToUse() {
		return this.soldier.isAlerted()
				&& this.soldier.getTarget() == null
				&& this.destination != null
				&& this.soldier.distanceToSqr(this.destination.getX() + 0.5D, this.destination.getY(), this.destination.getZ() + 0.5D) >= ARRIVED_DISTANCE_SQ;
	}

	@Override
	public void start() {
		// Zero makes the first tick path at once instead of waiting out a cooldown.
		this.repathCooldown = 0;
	}

	@Override
	public void stop() {
		this.soldier.getNavigation().stop();
		this.destination = null;
	}

	@Override
	public void tick() {
		// The decrement is postfix, so the counter runs 40 down to 0 across skipped ticks and the
		// path is issued on the 41st goal tick.
		if (this.destination == null || this.repathCooldown-- > 0) {
			return;
		}
		this.repathCooldown = REPATH_TICKS;

		// A cleared alert target keeps the last known destination rather than nulling it mid-run.
		BlockPos live = this.soldier.getAlertTarget();
		if (live != null) {
			this.destination = live;
		}
		this.soldier.getNavigation().moveTo(
				this.destination.getX() + 0.5D, this.destination.getY(), this.destination.getZ() + 0.5D,
				this.soldier.getRole().alertSpeed());
	}
}

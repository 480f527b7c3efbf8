/*
 * Sends an idle soldier (no target, not alerted) to a patrol point once its pause has run out, and
 * ends when navigation finishes or a target or alarm appears. stop always sets a fresh pause of 40
 * to 139 canUse checks, which canUse counts down before picking again. Roving roles pick a random
 * land position and are sent back to their post if it strays too far. Static roles only walk back
 * to the post when they are more than three blocks off it.
 */
package net.valreren.bunkers.entity.ai;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;
import net.valreren.bunkers.entity.SoldierEntity;
import net.valreren.bunkers.entity.SoldierRole;

/**
 * Routine patrol behaviour: roving roles wander around near their post, static roles walk
 * back onto their post and hold it.
 */
public class SoldierPatrolGoal extends Goal {
	private static final int PAUSE_MIN = 40;
	private static final int PAUSE_MAX = 140;
	private static final double POST_LEASH = 3.0D;

	private final SoldierEntity soldier;
	@Nullable
	private Vec3 destination;
	private int pause;

	public SoldierPatrolGoal(SoldierEntity soldier) {
		this.soldier = soldier;
		this.setFlags(EnumSet.of(Flag.MOVE));
	}

	@Override
	public boolean canUse() {
		if (this.soldier.getTarget() != null || this.soldier.isAlerted()) {
			return false;
		}
		// Each idle check uses up one unit of the pause. At zero or below, every check tries a
		// destination.
		if (this.pause-- > 0) {
			return false;
		}
		// A null pick (on post, or no land position found) retries on the next check without
		// adding a pause.
		this.destination = this.pickDestination();
		return this.destination != null;
	}

	@Override
	public boolean canContinueToUse() {
		// If moveTo built no path, navigation is already done, so the goal ends and stop adds a
		// new pause.
		return this.destination != null
				&& !this.soldier.getNavigation().isDone()
				&& this.soldier.getTarget() == null
				&& !this.soldier.isAlerted();
	}

	@Override
	public void start() {
		if (this.destination != null) {
			this.soldier.getNavigation().moveTo(this.destination.x, this.destination.y, this.destination.z, 1.0D);
		}
	}

	@Override
	public void stop() {
		this.destination = null;
		// nextInt(100) gives 0 to 99, so the pause is 40 to 139.
		this.pause = PAUSE_MIN + this.soldier.getRandom().nextInt(PAUSE_MAX - PAUSE_MIN);
	}

	@Nullable
	private Vec3 pickDestination() {
		SoldierRole role = this.soldier.getRole();
		BlockPos post = this.soldier.getGuardPost();

		if (!role.leavesPost()) {
			// Static role: just drift back onto the post and hold.
			if (post == null || this.soldier.distanceToSqr(post.getX() + 0.5D, post.getY(), post.getZ() + 0.5D) < POST_LEASH * POST_LEASH) {
				return null;
			}
			return Vec3.atBottomCenterOf(post);
		}

		// The radius is horizontal, and 5 is the vertical range passed to LandRandomPos.
		int radius = role == SoldierRole.SECURITY ? 8 : 14;
		Vec3 candidate = LandRandomPos.getPos(this.soldier, radius, 5);
		if (candidate == null) {
			return null;
		}
		// Candidates are chosen around the soldier's current position, so this check anchors it to
		// the post. For example, radius 8 allows 14 blocks (196 squared), so a candidate 15 blocks
		// from the post is replaced by the post itself.
		if (post != null && candidate.distanceToSqr(Vec3.atBottomCenterOf(post)) > (radius + 6) * (radius + 6)) {
			return Vec3.atBottomCenterOf(post);
		}
		return candidate;
	}
}

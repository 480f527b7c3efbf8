/*
 * Runs every tick while the soldier's variant is a combatant and its target is alive. Each tick it
 * updates a line-of-sight streak, faces the target, picks movement, and counts down two timers:
 * shotCooldown spaces the shots within a burst and burstCooldown spaces the bursts. Firing needs
 * four straight ticks of sight and a target within 34 blocks. A burst is three rounds 3 ticks
 * apart, followed by a pause of 26 to 45 ticks. Each round is a hitscan from eye to eye with
 * spread, deals the variant's damage, and is sounded to every player in the level.
 */
package net.valreren.bunkers.entity.ai;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;
import net.valreren.bunkers.BunkersConfig;
import net.valreren.bunkers.entity.SoldierEntity;
import net.valreren.bunkers.registry.ModSounds;
import net.valreren.bunkers.util.AlarmSound;
import net.valreren.bunkers.util.Hitscan;

/**
 * Ranged combat for soldiers: holds position when the target is in sight and close enough,
 * fires short hitscan bursts with a little spread, and plays the shot to nearby players.
 * Otherwise it paths towards the target.
 */
public class SoldierShootGoal extends Goal {
	/**
	 * The soldier stands and strafes only within IDEAL_RANGE² × 2 = 288, about 17 blocks. Beyond
	 * that it paths in.
	 */
	private static final double IDEAL_RANGE = 12.0D;
	/**
	 * A roving soldier closer than 5 blocks (25 squared) backs away.
	 */
	private static final double MIN_RANGE = 5.0D;
	/**
	 * No shots beyond 34 blocks, which is 1156 when squared.
	 */
	private static final double MAX_RANGE = 34.0D;

	/** Shots per burst, ticks between shots, and the base pause between bursts. */
	private static final int BURST_SIZE = 3;
	private static final int SHOT_INTERVAL = 3;
	private static final int BURST_COOLDOWN = 26;

	private static final float SPREAD_DEGREES = 3.2F;
	private static final int SHOT_HEARING_RANGE = 64;

	private final SoldierEntity soldier;
	private int burstRemaining;
	private int shotCooldown;
	private int burstCooldown;
	/**
	 * Consecutive ticks with line of sight; it drops to 0 as soon as sight is lost.
	 */
	private int seenTicks;
	/**
	 * Always +1 or -1, flipped each time the strafe timer runs out.
	 */
	private int strafeDirection = 1;
	private int strafeTicks;

	public SoldierShootGoal(SoldierEntity soldier) {
		this.soldier = soldier;
		this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		LivingEntity target = this.soldier.getTarget();
		return target != null && target.isAlive() && this.soldier.getVariant().isCombatant();
	}

	@Override
	public boolean canContinueToUse() {
		return this.canUse();
	}

	@Override
	public void start() {
		this.soldier.setAggressive(true);
		// A random 0 to 11 tick delay means soldiers that engage together do not all fire on the
		// same tick.
		this.burstCooldown = this.soldier.getRandom().nextInt(12);
	}

	@Override
	public void stop() {
		this.soldier.setAggressive(false);
		this.soldier.getNavigation().stop();
		this.seenTicks = 0;
		// After a restart, a burst only opens again once sight has been held for 4 ticks.
		this.burstRemaining = 0;
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		// The shot interval, the burst pause and the sight streak are all counted in calls to
		// tick, so they need a call on every game tick.
		return true;
	}

	@Override
	public void tick() {
		LivingEntity target = this.soldier.getTarget();
		if (target == null) {
			return;
		}

		double distanceSq = this.soldier.distanceToSqr(target);
		boolean canSee = this.soldier.getSensing().hasLineOfSight(target);
		this.seenTicks = canSee ? this.seenTicks + 1 : 0;

		this.soldier.getLookControl().setLookAt(target, 30.0F, 30.0F);
		this.move(target, distanceSq, canSee);

		// Both timers run down even while out of sight, so a pause can expire during pursuit.
		if (this.burstCooldown > 0) {
			this.burstCooldown--;
		}
		if (this.shotCooldown > 0) {
			this.shotCooldown--;
		}

		// Only fire once the target has been in sight for a few ticks and is within range.
		if (!canSee || this.seenTicks < 4 || distanceSq > MAX_RANGE * MAX_RANGE) {
			return;
		}

		// A new burst of three is armed only once the previous one is spent and its pause is over.
		if (this.burstRemaining <= 0 && this.burstCooldown <= 0) {
			this.burstRemaining = BURST_SIZE;
		}

		// Because shotCooldown is reduced before this check, a shot at tick t is followed by the
		// next at t+3.
		if (this.burstRemaining > 0 && this.shotCooldown <= 0) {
			this.shoot(target);
			this.burstRemaining--;
			this.shotCooldown = SHOT_INTERVAL;
			if (this.burstRemaining == 0) {
				// nextInt(20) adds 0 to 19, so bursts are 26 to 45 ticks apart.
				this.burstCooldown = BURST_COOLDOWN + this.soldier.getRandom().nextInt(20);
			}
		}
	}

	private void move(LivingEntity target, double distanceSq, boolean canSee) {
		// Between about 17 and 34 blocks the soldier keeps pathing in and can fire while it moves.
		if (!canSee || distanceSq > IDEAL_RANGE * IDEAL_RANGE * 2) {
			// Out of sight or too far away: close in on the target.
			this.soldier.getNavigation().moveTo(target, this.soldier.getRole().alertSpeed());
			return;
		}

		// Navigation is stopped so the strafe below controls movement instead of the path.
		this.soldier.getNavigation().stop();
		this.soldier.lookAt(target, 30.0F, 30.0F);

		// Static roles hold still while in this range.
		if (!this.soldier.getRole().leavesPost()) {
			return;
		}

		// Too close: back off. Otherwise sidestep, switching direction now and then.
		if (--this.strafeTicks <= 0) {
			this.strafeTicks = 20 + this.soldier.getRandom().nextInt(30);
			this.strafeDirection = -this.strafeDirection;
		}
		// Under 5 blocks the soldier backs off at -0.4 while it sidesteps at 0.3.
		float forward = distanceSq < MIN_RANGE * MIN_RANGE ? -0.4F : 0.0F;
		this.soldier.getMoveControl().strafe(forward, this.strafeDirection * 0.3F);
	}

	private void shoot(LivingEntity target) {
		// Hitscan and the sounds run only on the server level.
		if (!(this.soldier.level() instanceof ServerLevel level)) {
			return;
		}

		Vec3 origin = this.soldier.getEyePosition();
		// A unit vector from eye to eye, which applySpread then tilts by up to the spread angle.
		Vec3 aim = target.getEyePosition().subtract(origin).normalize();
		Vec3 direction = Hitscan.applySpread(this.soldier.getRandom(), aim, SPREAD_DEGREES);

		double damage = this.soldier.getVariant().attackDamage();
		Hitscan.fire(level, this.soldier, origin, direction, damage, BunkersConfig.M16_RANGE.get());

		this.soldier.swing(InteractionHand.MAIN_HAND);
		for (ServerPlayer listener : level.players()) {
			AlarmSound.playScaled(level, listener, origin, ModSounds.M16_SHOOT.get(), SoundSource.HOSTILE, SHOT_HEARING_RANGE, 1.0F);
		}
	}
}

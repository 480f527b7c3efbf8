/*
 * Implements a hostile soldier mob whose synced variant and role ids pick its stats, held item and
 * alarm response, and whose server tick links it to a shared bunker network record. Spawning
 * through finalizeSpawn may roll a variant and role, then equipForRole hands out a rifle or radio.
 * About once a second customServerAiStep reads the network: an active alarm marks the soldier
 * alerted and picks an approach spot scattered by role, and a quiet network with no target stands
 * it down. Damage from a player, or newly targeting one, raises the alarm in the other direction.
 * Variant, role, facility, network id, zone and guard post are written to and read back from NBT.
 */
package net.valreren.bunkers.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.valreren.bunkers.entity.ai.SoldierAlertGoal;
import net.valreren.bunkers.entity.ai.SoldierPatrolGoal;
import net.valreren.bunkers.entity.ai.SoldierShootGoal;
import net.valreren.bunkers.entity.ai.SoldierTargetGoal;
import net.valreren.bunkers.registry.ModItems;
import net.valreren.bunkers.security.AlarmType;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.BunkerNetworkData;
import net.valreren.bunkers.security.BunkerVariant;

/**
 * Bunker soldier. One entity type with several variants, selected by synced
 * data; each variant sets health, damage and speed attributes, and role AI is
 * handled by the goals registered below. Non-combatant variants carry a radio
 * instead of a rifle and don't attack.
 * <p>
 * Soldiers attached to a {@link BunkerNetwork} poll it (alarm state, last
 * sighting) and report intruders back into it.
 */
public class SoldierEntity extends Monster {

    /**
     * Holds a SoldierVariant ordinal; getVariant maps any out-of-range id to MARINE. Saves store
     * this raw int, so reordering the enum constants changes what saved soldiers load as.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(SoldierEntity.class, EntityDataSerializers.INT);
    /**
     * Holds a SoldierRole ordinal, with PATROL as the fallback for unknown ids.
     */
    private static final EntityDataAccessor<Integer> DATA_ROLE =
            SynchedEntityData.defineId(SoldierEntity.class, EntityDataSerializers.INT);
    /**
     * Set and cleared only in the server poll through setAlerted; it is synced so clients can read
     * it.
     */
    private static final EntityDataAccessor<Boolean> DATA_ALERTED =
            SynchedEntityData.defineId(SoldierEntity.class, EntityDataSerializers.BOOLEAN);

    /** How often (ticks) a soldier re-reads its network's alarm state. */
    private static final int NETWORK_POLL_TICKS = 20;

    /**
     * While null, network() returns null and both polling and reportIntruder do nothing.
     */
    @Nullable
    private UUID networkId;
    /**
     * Only used when a zone is set, as the facility passed to getOrCreate, and saved by serialized
     * name.
     */
    private BunkerVariant facility = BunkerVariant.MILITARY;
    /**
     * Decides the lookup in network(): with a zone the record is fetched or created, without one
     * only an existing record is returned.
     */
    @Nullable
    private BoundingBox zone;
    /**
     * Kept immutable by setGuardPost and saved as a packed long.
     */
    @Nullable
    private BlockPos guardPost;

    /**
     * Starts at 0, so the first server AI step polls the network at once.
     */
    private int networkPollCooldown;
    /**
     * Set from the network's last sighting while the alarm is active; cleared on stand-down or
     * through clearAlertTarget.
     */
    @Nullable
    private BlockPos alertTarget;

    public SoldierEntity(EntityType<? extends SoldierEntity> type, Level level) {
        super(type, level);
        this.xpReward = 8;
        // Together with removeWhenFarAway returning false, this keeps soldiers from despawning.
        this.setPersistenceRequired();
    }

    /**
     * These base values equal MARINE's (24 health, 5 damage, 0.30 speed), so a soldier that never
     * goes through setVariant still has marine stats.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.2)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults are MARINE, PATROL and not alerted, matching the attribute defaults above.
        builder.define(DATA_VARIANT, SoldierVariant.MARINE.ordinal());
        builder.define(DATA_ROLE, SoldierRole.PATROL.ordinal());
        builder.define(DATA_ALERTED, false);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The shoot goal ranks ahead of melee, so a ranged attack is chosen first when both could
        // run.
        this.goalSelector.addGoal(1, new SoldierShootGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, false));
        this.goalSelector.addGoal(3, new SoldierAlertGoal(this));
        this.goalSelector.addGoal(4, new SoldierPatrolGoal(this));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // Retaliate against attackers and call nearby soldiers in as well. A fellow soldier's stray
        // round is not answered.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, SoldierEntity.class).setAlertOthers());
        this.targetSelector.addGoal(2, new SoldierTargetGoal(this));
    }

    // ------------------------------------------------------------------
    // State accessors
    // ------------------------------------------------------------------

    public SoldierVariant getVariant() {
        // Goes through byId, so a corrupt or out-of-range saved id reads as MARINE instead of
        // throwing.
        return SoldierVariant.byId(this.entityData.get(DATA_VARIANT));
    }

    public void setVariant(SoldierVariant variant) {
        this.entityData.set(DATA_VARIANT, variant.ordinal());
        // Also resets current health to the new maximum, so changing the variant of a wounded
        // soldier fully heals it.
        applyVariantAttributes(variant);
    }

    public SoldierRole getRole() {
        return SoldierRole.byId(this.entityData.get(DATA_ROLE));
    }

    public void setRole(SoldierRole role) {
        this.entityData.set(DATA_ROLE, role.ordinal());
    }

    /** True while this soldier is responding to its network's alarm. */
    public boolean isAlerted() {
        return this.entityData.get(DATA_ALERTED);
    }

    private void setAlerted(boolean alerted) {
        this.entityData.set(DATA_ALERTED, alerted);
    }

    /**
     * Example: COLONEL sets max health 60, attack damage 10 and speed 0.30, then health becomes
     * 60.
     */
    private void applyVariantAttributes(SoldierVariant variant) {
        setAttribute(Attributes.MAX_HEALTH, variant.health());
        setAttribute(Attributes.ATTACK_DAMAGE, variant.attackDamage());
        setAttribute(Attributes.MOVEMENT_SPEED, variant.speed());
        this.setHealth(this.getMaxHealth());
    }

    private void setAttribute(Holder<Attribute> attribute, double value) {
        AttributeInstance inst = this.getAttribute(attribute);
        // An attribute the entity does not have is skipped silently.
        if (inst != null) {
            inst.setBaseValue(value);
        }
    }

    @Nullable
    public UUID getNetworkId() {
        return this.networkId;
    }

    /** Attach this soldier to a security network. */
    public void assignToNetwork(UUID networkId, BunkerVariant facility, @Nullable BoundingBox zone) {
        this.networkId = networkId;
        this.facility = facility;
        this.zone = zone;
    }

    @Nullable
    public BlockPos getGuardPost() {
        return this.guardPost;
    }

    public void setGuardPost(@Nullable BlockPos post) {
        // Stores an immutable copy so a mutable position passed in cannot change the post
        // afterwards.
        this.guardPost = post == null ? null : post.immutable();
    }

    /** Spot near the network's last sighting that this soldier responds to, if any. */
    @Nullable
    public BlockPos getAlertTarget() {
        return this.alertTarget;
    }

    public void clearAlertTarget() {
        this.alertTarget = null;
    }

    /** The live network record, or null if unaffiliated or on the client. */
    @Nullable
    public BunkerNetwork network() {
        // Returns null on the client, since the network data is only read from a ServerLevel.
        if (this.networkId == null || !(this.level() instanceof ServerLevel level)) {
            return null;
        }
        BunkerNetworkData data = BunkerNetworkData.get(level);
        return this.zone != null
                ? data.getOrCreate(this.networkId, this.facility, this.zone)
                : data.get(this.networkId);
    }

    // ------------------------------------------------------------------
    // Network coordination
    // ------------------------------------------------------------------

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();

        // Post-decrement: starting from 20, calls with values 20 down to 1 return early, and the
        // call that finds 0 polls and resets, so a poll runs once every 21 calls.
        if (this.networkPollCooldown-- > 0) {
            return;
        }
        this.networkPollCooldown = NETWORK_POLL_TICKS;

        BunkerNetwork network = network();
        if (network != null && network.isAlarmActive()) {
            // The whole facility is on lockdown. Respond to the latest report.
            this.setAlerted(true);
            // The sighting is rescattered on each poll, so the approach spot shifts every poll
            // while the alarm lasts.
            BlockPos last = network.lastSighting();
            if (last != null) {
                this.alertTarget = scatter(last);
            }
        } else if (this.isAlerted() && this.getTarget() == null) {
            // No active alarm and no target; stand down.
            this.setAlerted(false);
            this.alertTarget = null;
        }
    }

    /** Where this soldier converges on a reported sighting; roles space out. */
    private BlockPos scatter(BlockPos sighting) {
        // The spread comes from the role: 10 for PATROL, 6 for SECURITY, 2 for RAPID_RESPONSE, and
        // 0 for STATIONARY and TECHNICIAN, which head to the exact spot.
        double r = this.getRole().approachScatter();
        if (r <= 0.0D) {
            return sighting;
        }
        // Each offset falls in [-r, r) before rounding. With r = 2 and a nextDouble of 0.9: (0.9 -
        // 0.5) * 2 * 2 = 1.6, which rounds to 2. The Y level is never changed.
        int dx = (int) Math.round((this.random.nextDouble() - 0.5D) * 2.0D * r);
        int dz = (int) Math.round((this.random.nextDouble() - 0.5D) * 2.0D * r);
        return sighting.offset(dx, 0, dz);
    }

    // ------------------------------------------------------------------
    // Spawning
    // ------------------------------------------------------------------

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // Runs the base setup first, so the variant and role overrides below win.
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);

        // Spawn eggs and commands roll a random variant and one of the first
        // four roles; other spawns keep what they were given.
        if (spawnType == MobSpawnType.SPAWN_EGG || spawnType == MobSpawnType.COMMAND) {
            setVariant(SoldierVariant.byId(this.random.nextInt(SoldierVariant.values().length)));
            // nextInt(4) yields PATROL, STATIONARY, SECURITY or RAPID_RESPONSE; TECHNICIAN is
            // never rolled here.
            setRole(SoldierRole.byId(this.random.nextInt(4)));
        }

        // Runs for every spawn type and uses whatever variant is current at that point.
        equipForRole();
        return data;
    }

    /** Gives combatants a rifle and everyone else a radio. */
    public void equipForRole() {
        SoldierVariant variant = getVariant();
        // Only NUCLEAR_TECHNICIAN and BIOHAZARD_OPERATOR get the radio; BIOHAZARD_SPECIALIST
        // counts as a combatant and gets the rifle.
        ItemStack weapon = variant.isCombatant()
                ? new ItemStack(ModItems.M16.get())
                : new ItemStack(ModItems.RADIO.get());
        // Replaces any main-hand item. The 0.12 drop chance applies to whichever item is given.
        this.setItemSlot(EquipmentSlot.MAINHAND, weapon);
        this.setDropChance(EquipmentSlot.MAINHAND, 0.12f);
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    // ------------------------------------------------------------------
    // Alerts
    // ------------------------------------------------------------------

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean result = super.hurt(source, amount);
        // Reports only when the damage was applied, on the server, and when the damage source's
        // causing entity is a player.
        if (result && !this.level().isClientSide && source.getEntity() instanceof Player player) {
            reportIntruder(player);
        }
        return result;
    }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // The previous target is read before the base call, so re-setting the same player does not
        // raise the alarm again.
        LivingEntity previous = this.getTarget();
        super.setTarget(target);
        if (!this.level().isClientSide && target instanceof Player player && previous != target) {
            // Newly targeting a player raises the network alarm.
            reportIntruder(player);
        }
    }

    /** Raises the network alarm at the intruder's position (or this soldier's). */
    public void reportIntruder(@Nullable Player culprit) {
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        BunkerNetwork network = network();
        if (network == null) {
            return;
        }
        // Without a culprit, the alarm is placed at this soldier's own block position.
        network.raiseAlarm(level, AlarmType.INTRUDER,
                culprit != null ? culprit.blockPosition() : this.blockPosition(), culprit);
        // Marks the saved network data dirty so the raised alarm is persisted.
        BunkerNetworkData.get(level).setDirty();
    }

    // ------------------------------------------------------------------
    // Sounds — soldiers make no ambient, hurt or death sounds.
    // ------------------------------------------------------------------

    @Override
    public void playAmbientSound() {
    }

    @Nullable
    @Override
    protected SoundEvent getAmbientSound() {
        return null;
    }

    @Nullable
    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    @Nullable
    @Override
    protected SoundEvent getDeathSound() {
        return null;
    }

    // ------------------------------------------------------------------
    // Combat
    // ------------------------------------------------------------------

    /** Only combatant variants attack. */
    @Override
    public boolean canAttack(LivingEntity target) {
        // For non-combatant variants this returns false without asking the base check.
        return getVariant().isCombatant() && super.canAttack(target);
    }

    // ------------------------------------------------------------------
    // NBT
    // ------------------------------------------------------------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Writes the raw synced ints, not names; see the ordinal rule on the data fields.
        tag.putInt("Variant", this.entityData.get(DATA_VARIANT));
        tag.putInt("Role", this.entityData.get(DATA_ROLE));
        tag.putString("Facility", this.facility.getSerializedName());
        if (this.networkId != null) {
            tag.putUUID("Network", this.networkId);
        }
        if (this.zone != null) {
            // The order is min X, Y, Z then max X, Y, Z, and the reader rebuilds the box from
            // exactly this order.
            tag.putIntArray("Zone", new int[] {
                    this.zone.minX(), this.zone.minY(), this.zone.minZ(),
                    this.zone.maxX(), this.zone.maxY(), this.zone.maxZ() });
        }
        if (this.guardPost != null) {
            tag.putLong("GuardPost", this.guardPost.asLong());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Writes synced data directly instead of calling setVariant, so loading does not reapply
        // variant attributes or reset health to maximum. A missing tag reads as 0, which is MARINE
        // and PATROL.
        this.entityData.set(DATA_VARIANT, tag.getInt("Variant"));
        this.entityData.set(DATA_ROLE, tag.getInt("Role"));
        this.facility = BunkerVariant.byName(tag.getString("Facility"));
        this.networkId = tag.hasUUID("Network") ? tag.getUUID("Network") : null;
        int[] zone = tag.getIntArray("Zone");
        // Any array length other than 6, including the empty array returned for a missing tag,
        // leaves the soldier without a zone.
        this.zone = zone.length == 6
                ? new BoundingBox(zone[0], zone[1], zone[2], zone[3], zone[4], zone[5])
                : null;
        this.guardPost = tag.contains("GuardPost")
                ? BlockPos.of(tag.getLong("GuardPost"))
                : null;
    }
}

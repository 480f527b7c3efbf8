// Stand-in for Minecraft's EntityType: a factory with size, eye height and save flag; a few vanilla types.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Unlike Minecraft's player type, this one is not marked noSave, so canSerialize is true for
     * it.
     */
    public static final EntityType<Player> PLAYER = living("player", Builder.<Player>of(null, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F), Player.createAttributes());
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).build("item");
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = Builder.<AreaEffectCloud>of(AreaEffectCloud::new, MobCategory.MISC).sized(6.0F, 0.5F).build("area_effect_cloud");
    public static final EntityType<PathfinderMob> PIG = animal("pig", 0.9F, 0.9F);
    public static final EntityType<PathfinderMob> COW = animal("cow", 0.9F, 1.4F);
    public static final EntityType<PathfinderMob> SHEEP = animal("sheep", 0.9F, 1.3F);
    public static final EntityType<PathfinderMob> CHICKEN = animal("chicken", 0.4F, 0.7F);
    public static final EntityType<PathfinderMob> RABBIT = animal("rabbit", 0.4F, 0.5F);
    public static final EntityType<PathfinderMob> WOLF = animal("wolf", 0.6F, 0.85F);
    public static final EntityType<PathfinderMob> FOX = animal("fox", 0.6F, 0.7F);

    @Nullable
    private final EntityFactory<T> factory;
    private final String id;
    private final float width, height, eyeHeight;
    private final boolean serialize;

    private EntityType(Builder<T> b, String id) {
        factory = b.factory;
        this.id = id;
        width = b.width;
        height = b.height;
        eyeHeight = b.eyeHeight < 0 ? b.height * 0.85F : b.eyeHeight;
        serialize = b.serialize;
    }

    private static <T extends LivingEntity> EntityType<T> living(String id, Builder<T> builder, AttributeSupplier.Builder attributes) {
        EntityType<T> type = builder.build(id);
        DefaultAttributes.put(type, attributes.build());
        return type;
    }

    /**
     * Every animal here is an anonymous PathfinderMob with 10 health and speed 0.25, not
     * Minecraft's own class for it.
     */
    private static EntityType<PathfinderMob> animal(String id, float width, float height) {
        return living(id, Builder.<PathfinderMob>of((t, l) -> new PathfinderMob(t, l) {}, MobCategory.CREATURE).sized(width, height),
                Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.25));
    }

    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    public boolean canSerialize() {
        return serialize;
    }

    /**
     * Gives entity.pig here; Minecraft's description id has the namespace, as
     * entity.minecraft.pig.
     */
    @Override
    public String toString() {
        return "entity." + id;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F, eyeHeight = -1;
        private boolean serialize = true;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is dropped here; Minecraft keeps it on the type.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        /**
         * Ignored here, as are updateInterval, fireImmune and noSummon; Minecraft records each on
         * the type.
         */
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public Builder<T> fireImmune() {
            return this;
        }

        public Builder<T> noSave() {
            serialize = false;
            return this;
        }

        public Builder<T> noSummon() {
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(this, id);
        }
    }
}

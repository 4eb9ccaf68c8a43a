// Stand-in for the Bukkit API: no armour, so the final damage is the damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Unlike Bukkit's, this event cannot be cancelled.
 */
public class EntityDamageEvent {
    public enum DamageCause {
        ENTITY_ATTACK, VOID, CUSTOM
    }

    private final Entity entity;
    private final DamageCause cause;
    private double damage;

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
        this.entity = entity;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getFinalDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }
}

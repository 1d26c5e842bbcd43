// Stand-in for the Bukkit API: a creature about to spawn, which a listener may cancel.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

/**
 * Extends no event class and carries no entity, unlike Bukkit's, whose getEntity gives the
 * creature being spawned.
 */
public class CreatureSpawnEvent {
	private final Location location;
	private final EntityType type;
	private final SpawnReason reason;
	private boolean cancelled;
	
	public CreatureSpawnEvent(Location location, EntityType type, SpawnReason reason){
		this.location = location;
		this.type = type;
		this.reason = reason;
	}
	
	public Location getLocation(){
		return location;
	}
	
	public EntityType getEntityType(){
		return type;
	}
	
	public SpawnReason getSpawnReason(){
		return reason;
	}
	
	public boolean isCancelled(){
		return cancelled;
	}
	
	public void setCancelled(boolean cancel){
		cancelled = cancel;
	}
	
	public enum SpawnReason {
		BREEDING, BUILD_IRONGOLEM, BUILD_SNOWMAN, CHUNK_GEN, CUSTOM, DEFAULT, EGG, JOCKEY, LIGHTNING, NATURAL, SLIME_SPLIT, SPAWNER,
		SPAWNER_EGG, VILLAGE_DEFENSE, VILLAGE_INVASION, BUILD_WITHER, REINFORCEMENTS, DISPENSE_EGG, NETHER_PORTAL
	}
}

/*
 * Cancels creature spawns in a tracked world when the entity type is denied, when its spawn reason
 * is denied, or when the target chunk already holds the chunk limit of counted entities.
 */
package me.Taldavan.WorldLagg;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class Listeners implements Listener{
 
	@EventHandler
	public void entitySpawn(CreatureSpawnEvent e){
		if(e.isCancelled()) return;
		if(WorldLagg.getInstance().isEnabled()){
			Worlds w = WorldLagg.getInstance().getWorldManager().getWorld(e.getLocation().getWorld());
			if(w != null && w.isDenied(e.getEntityType())){
				e.setCancelled(true);
				return;
			}
			if(w != null && e.getSpawnReason() != null){
				if(!w.isSpawnReasonAllowd(e.getSpawnReason().name())){
					e.setCancelled(true);
					return;
				}
		// This check is reached only when the world is tracked and the event carries a spawn
		// reason.
		if(w.getIfChunkAtLimit(e.getLocation().getChunk())){
			e.setCancelled(true);
			return;
		}
			}
		}
	}

}

package me.Taldavan.WorldLagg;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class Listeners implements Listener{
	@EventHandler
	public void entitySpawn(CreatureSpawnEvent e){
		if(WorldLagg.getInstance().isEnabled()){
			Worlds w = WorldLagg.getInstance().getWorldManager().getWorld(e.getLocation().getWorld());
			// Denied types are cancelled whatever the spawn reason.
			if(w != null && w.isDenied(e.getEntityType())){
				e.setCancelled(true);
				return;
			}
			if(w != null && e.getSpawnReason() != null){
				// Allowed reasons bypass the chunk limit. Other spawns are cancelled only while
				// the chunk is at its limit.
				if(w.isSpawnReasonAllowd(e.getSpawnReason().toString())) return;
				e.setCancelled(w.getIfChunkAtLimit(e.getLocation().getChunk()));
			}
		}
	}
}

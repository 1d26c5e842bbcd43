/*
 * Holds the shared list of per-world settings objects and drives it. enable builds one Worlds per
 * loaded world and starts a task every 20 ticks that advances each world's countdown. stop and
 * reload cancel that task and clear the list.
 */
package me.Taldavan.WorldLagg;

import org.bukkit.Bukkit;
import org.bukkit.World;

public class WorldManager {
	private int task;
	
	public void loadWorlds(){
		for(World world:Bukkit.getWorlds()){
			new Worlds(world);
		}
	}
	
	public void startChecker(){
		task = Bukkit.getScheduler().scheduleSyncRepeatingTask(WorldLagg.getInstance(), new Runnable(){

			public void run() {
				Check();
			}}, 20, 20);
	}
	
	private void Check(){
		for(Worlds w:Worlds.worldobjects){
			w.check();
		}
	}

	private void unloadWorlds(){
		Worlds.worldobjects.clear();
	}
	
	public void stop(){
		Bukkit.getScheduler().cancelTask(task);
		unloadWorlds();
	}
	
	public void enable(){
		loadWorlds();
		startChecker();
	}
	
	public void reload(){
		Bukkit.getScheduler().cancelTask(task);
		unloadWorlds();
		loadWorlds();
		startChecker();
	}
	
	/**
	 * Matching is by reference, and a world with no entry gives null.
	 */
	public Worlds getWorld(World w){
		for(Worlds wo:Worlds.worldobjects){
			if(wo.getWorld()==w){
				return wo;
			}
		}
		return null;
	}
	
	public void removeAll(){
	for(Worlds w:Worlds.worldobjects){
		if(w.getEnable()){
			w.remove();
		}
	}	
	}
}

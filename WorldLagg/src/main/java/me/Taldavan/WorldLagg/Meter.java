/*
 * Runs a repeating synchronous check that reads TPS from the Lag tracker and, at or below the
 * trigger, removes entities in enabled worlds and asks every loaded chunk to unload. start and
 * stop keep the running flag that callers test before starting again.
 */
package me.Taldavan.WorldLagg;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;

public class Meter {
	private boolean isrunning;
	private int task,mintps;
	
	public boolean getRunning(){
		return isrunning;
	}
	
	public void start(int time,int tps){
		mintps = tps;
		isrunning = true;
		// time is used both as the initial delay and as the period, in ticks.
		task = Bukkit.getScheduler().scheduleSyncRepeatingTask(WorldLagg.getInstance(), new Runnable() {

			public void run() {
				Check();
			}}, time, time);
		
	}
	
	private void Check(){
		double tps = WorldLagg.getInstance().getLag().getTPS();
		// The integer trigger is compared with a fractional reading, so with trigger 15 a reading
		// of 15.0 or less fires.
		if(tps <= mintps){
	Logger.getLogger("Minecraft") .severe("[WorldLagg] TPS has dropped below "+mintps+"TPS");
	Logger.getLogger("Minecraft") .severe("[WorldLagg] Removing Entities");
	WorldLagg.getInstance().getWorldManager().removeAll();
	Logger.getLogger("Minecraft") .severe("[WorldLagg] Unloading Chunks");
	for(World w:Bukkit.getWorlds()){
		for(Chunk c: w.getLoadedChunks()){
			c.unload(true, true);
		}
	}
		}
	}
	
	public void stop(){
		isrunning = false;
		Bukkit.getScheduler().cancelTask(task);
	}

}

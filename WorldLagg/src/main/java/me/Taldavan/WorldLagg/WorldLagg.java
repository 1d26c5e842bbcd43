/*
 * Plugin entry point that keeps the single shared instance and the services other classes reach
 * through getInstance. onEnable starts the tick sampler, reads config, derives a numeric server
 * version that builds the spawn-reason and entity tables, registers the command and spawn
 * listener, and starts the meter and world manager as configured. enable, disable and reload save
 * the Enabled flag and bring the meter and world manager in line with the config.
 */
package me.Taldavan.WorldLagg;

import me.Taldavan.WorldLagg.Commands.WL;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldLagg extends JavaPlugin{
	private Entities en;
	private WorldManager wm;
	private static WorldLagg main;
	private boolean enabled;
	private String removenear;
	private Lag tps;
	private Meter m;
	private SpawnReasons sr;
	private int craftversion;
	
	public void onEnable(){
		WorldLagg.main = this; 
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Lag(), 20, 1);
		m = new Meter();
		saveDefaultConfig();
		this.enabled = this.getConfig().getBoolean("Enabled");
		String Craftversion = getServer().getVersion();
		// Keeps the text two characters past the last colon, deletes every occurrence of its final
		// character, then strips dots. For example, text ending in "(MC: 1.8.8)" becomes "1.8.8)",
		// then "1.8.8", then 188; other shapes can make parseInt throw.
		Craftversion = Craftversion.substring(Craftversion.lastIndexOf(':')+2);
		Craftversion = Craftversion.replace(Craftversion.substring(Craftversion.length() - 1), "");
		Craftversion = Craftversion.replace(".", "");
		craftversion = Integer.parseInt(Craftversion);
		sr = new SpawnReasons(craftversion);
		en = new Entities(craftversion);
		wm = new WorldManager();
		this.getCommand("worldlagg").setExecutor(new WL());
		this.getServer().getPluginManager().registerEvents(new Listeners(), this);
		this.removenear = this.getConfig().getString("Removenear_Message");
		if(this.getConfig().getBoolean("TPS_Meter.Enabled")){
			m.start(this.getConfig().getInt("TPS_Meter.Check"), this.getConfig().getInt("TPS_Meter.Trigger"));
		}
		if(this.enabled){
			// The world manager is started one tick after onEnable returns, not during it.
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
				public void run(){
					wm.enable();
				}
			}, 1);
		}
	}
	
	public static WorldLagg getInstance(){
		return WorldLagg.main;
	}
	
	public void setLag(Lag l){
		this.tps = l;
	}
	
	public Lag getLag(){
		return this.tps;
	}
	
	public Entities getEntities(){
		return en;
	}
	
	public WorldManager getWorldManager(){
		return wm;
	}
	
	public SpawnReasons getSpawnReasons(){
		return sr;
	}
	
	public boolean getEnable(){
		return this.enabled;
	}
	
	public String getRemovenear(){
		return this.removenear;
	}
	
	public int getCraftVersion(){
		return this.craftversion;
	}
	
	/**
	 * After wm.stop the world list is empty, so getWorld returns null and the spawn listener lets
	 * everything through.
	 */
	public void disable(){
		if(m.getRunning()) m.stop();
		this.enabled = false;
		this.getConfig().set("Enabled", false);
		saveConfig();
		reloadConfig();
		wm.stop();
	}
	
	public void enable(){
		// The meter is started only when it is not already running, so a second repeating task is
		// not scheduled.
		if(!m.getRunning()&&this.getConfig().getBoolean("TPS_Meter.Enabled")){
		m.start(this.getConfig().getInt("TPS_Meter.Check"), this.getConfig().getInt("TPS_Meter.Trigger"));
		}
		this.enabled = true;
		this.getConfig().set("Enabled", true);
		saveConfig();
		reloadConfig();
		wm.enable();
	}
	
	/**
	 * The config is reread, and the meter is then started or stopped to match TPS_Meter.Enabled. A
	 * meter that is already running and still enabled keeps its old Check and Trigger values.
	 */
	public void reload(){
		reloadConfig();
		this.enabled = this.getConfig().getBoolean("Enabled");
		if(m.getRunning()&&!this.getConfig().getBoolean("TPS_Meter.Enabled")){
			m.stop();
		}else if(!m.getRunning()&&this.getConfig().getBoolean("TPS_Meter.Enabled")){
			m.start(this.getConfig().getInt("TPS_Meter.Check"), this.getConfig().getInt("TPS_Meter.Trigger"));
		}
		if(this.enabled){
			wm.reload();
		}else{
			wm.stop();
		}
	}

}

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
		// Set first so getInstance works for everything created below and for event handlers.
		main = this;
		// Starts after 20 ticks (one second), then runs every tick.
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Lag(), 20, 1);
	    m = new Meter();
		saveDefaultConfig();
		enabled = getConfig().getBoolean("Enabled");
		// Expects the version to end like "(MC: 1.7.2)". It skips ": ", drops the closing bracket
		// and removes the dots, giving 172. The replace drops every occurrence of the final
		// character. Any non-digit left makes parseInt throw and aborts enabling.
		String Craftversion = getServer().getVersion();
		Craftversion = Craftversion.substring(Craftversion.lastIndexOf(':')+2);
		Craftversion = Craftversion.replace(Craftversion.substring(Craftversion.length() - 1), "");
		Craftversion = Craftversion.replace(".", "");
		craftversion = Integer.parseInt(Craftversion);
		sr = new SpawnReasons(craftversion);
		en = new Entities(craftversion);
		wm = new WorldManager();
		this.getCommand("worldlagg").setExecutor(new WL());
		this.getServer().getPluginManager().registerEvents(new Listeners(), this);
		removenear = getConfig().getString("Removenear_Message");
		if(getConfig().getBoolean("TPS_Meter.Enabled")) m.start(getConfig().getInt("TPS_Meter.Check"), getConfig().getInt("TPS_Meter.Trigger"));
		// Delayed one tick so it runs after enabling finishes, on the main thread.
		if(enabled) Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){public void run(){wm.enable();}},1);
	}
	public static WorldLagg getInstance(){return main;}
	public void setLag(Lag l){tps = l;}
	public Lag getLag(){return tps;}
	public Entities getEntities(){return en;}
	public WorldManager getWorldManager(){return wm;}
	public SpawnReasons getSpawnReasons(){return sr;}
	public boolean getEnable(){return enabled;}
	public String getRemovenear(){return removenear;}
	public int getCraftVersion(){return craftversion;}
	public void disable(){
		if(m.getRunning()) m.stop();
		enabled = false;
		// Saves then reloads so the in-memory config matches the file.
		getConfig().set("Enabled", false);
		saveConfig();
		reloadConfig();
		wm.stop();
	}
	public void enable(){
		if(getConfig().getBoolean("TPS_Meter.Enabled")) m.start(getConfig().getInt("TPS_Meter.Check"), getConfig().getInt("TPS_Meter.Trigger"));
		enabled = true;
		getConfig().set("Enabled", true);
		saveConfig();
		reloadConfig();
		wm.enable();
	}
	public void reload(){
		reloadConfig();
		enabled = getConfig().getBoolean("Enabled");
		// The meter is only started or stopped when its state must change, so a running meter
		// keeps its old Check and Trigger values.
		if(m.getRunning() && !getConfig().getBoolean("TPS_Meter.Enabled")) m.stop();
		else if(!m.getRunning() && getConfig().getBoolean("TPS_Meter.Enabled")) m.start(getConfig().getInt("TPS_Meter.Check"), getConfig().getInt("TPS_Meter.Trigger"));
		wm.reload();
	}
}

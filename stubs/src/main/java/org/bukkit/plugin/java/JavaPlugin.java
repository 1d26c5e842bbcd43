// Stand-in for the Bukkit API: the base of a plug-in's main class, set up by the server that loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File dataFolder;
	private Map<String, PluginCommand> commands;
	private FileConfiguration config;
	private boolean enabled;
	
	/** Called by the server that loads the plug-in, before onEnable. */
	public final void init(Server server, File dataFolder, Map<String, PluginCommand> commands){
		this.server = server;
		this.dataFolder = dataFolder;
		this.commands = commands;
	}
	
	public void onEnable(){
	}
	
	public Server getServer(){
		return server;
	}
	
	public File getDataFolder(){
		return dataFolder;
	}
	
	public boolean isEnabled(){
		return enabled;
	}
	
	public final void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	
	public PluginCommand getCommand(String name){
		return commands.get(name.toLowerCase());
	}
	
	public FileConfiguration getConfig(){
		if(config == null){
			reloadConfig();
		}
		return config;
	}
	
	public void reloadConfig(){
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}
	
	public void saveConfig(){
		try{
			getConfig().save(new File(dataFolder, "config.yml"));
		}catch(IOException e){
			Logger.getLogger("Minecraft").severe("Could not save config.yml: " + e);
		}
	}
	
	/** Copies config.yml from the plug-in's jar when the data folder has none. */
	public void saveDefaultConfig(){
		File file = new File(dataFolder, "config.yml");
		if(file.exists()){
			return;
		}
		dataFolder.mkdirs();
		try(InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")){
			Files.copy(in, file.toPath());
		}catch(IOException e){
			Logger.getLogger("Minecraft").severe("Could not save config.yml: " + e);
		}
	}
}

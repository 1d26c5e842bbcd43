package me.Taldavan.WorldLagg;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A YAML file under the plugin's data folder, such as /worlds/world.yml.
 */
public class WLConfiguration {
	private File file;
	private FileConfiguration config;
	
	public WLConfiguration(Plugin plugin, String path){
		file = new File(plugin.getDataFolder(), path);
	}
	
	/**
	 * An absent file gives an empty configuration.
	 */
	public void ReloadConfig(){
		config = YamlConfiguration.loadConfiguration(file);
	}
	
	public void SaveConfig(){
		file.getParentFile().mkdirs();
		try{
			config.save(file);
		}catch(IOException e){
			Logger.getLogger("Minecraft").severe("[WorldLagg] Could not save " + file + ": " + e.getMessage());
		}
	}
	
	public FileConfiguration GetConfig(){
		return config;
	}

}

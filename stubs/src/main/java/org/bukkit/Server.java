// Stand-in for the Bukkit API: what a plug-in asks of the server.
package org.bukkit;

import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	BukkitScheduler getScheduler();
	
	PluginManager getPluginManager();
	
	/** Ends like "(MC: 1.7.2)". */
	String getVersion();
	
	List<World> getWorlds();
	
	World getWorld(String name);
	
	ConsoleCommandSender getConsoleSender();
}

// Stand-in for the Bukkit API: static access to the running server.
package org.bukkit;

import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;
	
	/**
	 * Replaces any earlier server; Bukkit throws once one is set.
	 */
	public static void setServer(Server server){
		Bukkit.server = server;
	}
	
	public static Server getServer(){
		return server;
	}
	
	public static BukkitScheduler getScheduler(){
		return server.getScheduler();
	}
	
	public static List<World> getWorlds(){
		return server.getWorlds();
	}
	
	public static World getWorld(String name){
		return server.getWorld(name);
	}
	
	public static ConsoleCommandSender getConsoleSender(){
		return server.getConsoleSender();
	}
}

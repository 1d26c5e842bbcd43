// Stand-in for the Bukkit API: a player, who is both an entity and a command sender.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {
	private final String name;
	private final PrintStream out;
	private boolean op;
	
	public Player(String name, Location location, PrintStream out){
		super(EntityType.PLAYER, location);
		this.name = name;
		this.out = out;
	}
	
	public void sendMessage(String message){
		out.println("[to " + name + "] " + ChatColor.stripColor(message));
	}
	
	/** A node that no plugin.yml declares belongs to operators alone, as on a server. */
	public boolean hasPermission(String name){
		return op;
	}
	
	public boolean isOp(){
		return op;
	}
	
	public void setOp(boolean op){
		this.op = op;
	}
}

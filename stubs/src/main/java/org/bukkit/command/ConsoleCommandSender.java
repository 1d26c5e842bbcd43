// Stand-in for the Bukkit API: the server console, which holds every permission.
package org.bukkit.command;

import java.io.PrintStream;

import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
	private final PrintStream out;
	
	public ConsoleCommandSender(PrintStream out){
		this.out = out;
	}
	
	public void sendMessage(String message){
		out.println(ChatColor.stripColor(message));
	}
	
	public boolean hasPermission(String name){
		return true;
	}
	
	public boolean isOp(){
		return true;
	}
}

/*
 * Handles the /worldlagg command. With no arguments it prints a help list. Otherwise it checks the
 * first argument against the known subcommand names and dispatches through a switch on its
 * lower-cased form. Most branches check three things, in an order that varies by branch: the
 * plugin-wide enable flag from WorldLagg.getInstance(), a worldlagg.* permission or operator
 * status, and the argument count. They then act on the per-world Worlds settings object fetched
 * from the world manager, or on the running JVM and the loaded chunks.
 */
package me.Taldavan.WorldLagg.Commands;

import me.Taldavan.WorldLagg.WorldLagg;
import me.Taldavan.WorldLagg.Worlds;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Registered as the executor for the command and holds no state of its own; all shared state is
 * reached through the WorldLagg singleton.
 */
public class WL implements CommandExecutor{
	
	/**
	 * Returns true when a subcommand ran or printed its result, and false after a usage,
	 * permission, lookup or disabled message. Bukkit then also shows the command's configured
	 * usage text on a false return.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args){
		// An empty argument array is the bare /worldlagg, answered with the help list regardless
		// of permissions or the enable flag.
		if(args.length == 0){
			sender.sendMessage(ChatColor.GREEN + "" + ChatColor.STRIKETHROUGH + "===================" + ChatColor.RESET + ChatColor.GOLD +" WorldLagg V1.0 " + ChatColor.GREEN + "" + ChatColor.STRIKETHROUGH + "===================");
			sender.sendMessage(ChatColor.GREEN + "" + ChatColor.STRIKETHROUGH  + "======================" + ChatColor.RESET + ChatColor.GOLD +" Commands " + ChatColor.GREEN + "" + ChatColor.STRIKETHROUGH  + "====================");
			sender.sendMessage(ChatColor.AQUA + "/worldlagg tps");
			sender.sendMessage(ChatColor.AQUA + "/worldlagg ram");
			sender.sendMessage(ChatColor.AQUA + "/worldlagg cleanram");
			sender.sendMessage(ChatColor.AQUA + "/worldlagg info");
			sender.sendMessage(ChatColor.AQUA + "/worldlagg enable");
			sender.sendMessage(ChatColor.AQUA + "/worldlagg disable");
			sender.sendMessage(ChatColor.AQUA + "/worldlagg reload");
			sender.sendMessage(ChatColor.AQUA + "/worldlagg removeall");
			sender.sendMessage(ChatColor.AQUA + "/worldlagg remove <>");
			sender.sendMessage(ChatColor.AQUA + "/worldlagg unload <>");
			sender.sendMessage(ChatColor.AQUA + "/worldlagg removenear <>");
			sender.sendMessage(ChatColor.AQUA + "/worldlagg toggle <>");
			return true;
		}else{
			// This name check must list exactly the same names as the switch labels below. Any
			// name missing here falls to the "Unknown command" branch even if a case exists for
			// it.
			if(args[0].equalsIgnoreCase("tps") ||
					args[0].equalsIgnoreCase("toggle") ||
					args[0].equalsIgnoreCase("enable") ||
					args[0].equalsIgnoreCase("disable") ||
					args[0].equalsIgnoreCase("reload") ||
					args[0].equalsIgnoreCase("info") ||
					args[0].equalsIgnoreCase("removenear") ||
					args[0].equalsIgnoreCase("ram") ||
					args[0].equalsIgnoreCase("remove") ||
					args[0].equalsIgnoreCase("removeall") ||
					args[0].equalsIgnoreCase("unload") ||
					args[0].equalsIgnoreCase("cleanram")
					){
				switch(args[0].toLowerCase()){
				// tps and ram skip both the permission check and the enable flag, so anyone can
				// run them while the plugin is disabled.
				case "tps":
					if(args.length == 1){
						sender.sendMessage(ChatColor.GOLD + "TPS : " + ChatColor.AQUA + WorldLagg.getInstance().getLag().getTPS());
						return true;
					}
					sender.sendMessage(ChatColor.AQUA + "Proper usage /worldlagg tps");
					return false;
				case "ram":
					if(args.length == 1){
						// Bytes are integer-divided twice by 1024, truncating to whole megabytes.
						// For example, 1,611,661,312 bytes gives 1537 MB. Used memory is then
						// total minus free, each truncated separately, so the shown figure can be
						// off by one megabyte.
						int totalMemory = (int)(Runtime.getRuntime().totalMemory()/1024/1024);
						int freeMem = (int)(Runtime.getRuntime().freeMemory()/1024/1024);
						sender.sendMessage(ChatColor.GOLD + "RAM : " + ChatColor.AQUA + (totalMemory - freeMem) + "MB/" + totalMemory + "MB");
						sender.sendMessage(ChatColor.AQUA + "/worldlagg cleanram : to clean up ram");
						return true;
					}
					sender.sendMessage(ChatColor.AQUA + "Proper usage /worldlagg ram");
					return false;
				// Unlike enable and disable, this branch checks the permission before the argument
				// count, so an unpermitted sender with extra arguments gets the permission message
				// rather than the usage line.
				case "cleanram":
					if(sender.hasPermission("worldlagg.cleanram") || sender.isOp()){
						if(args.length == 1){
							// gc() only asks the JVM to collect garbage. The reply is sent whether
							// or not any memory was actually freed.
							Runtime.getRuntime().gc();
							sender.sendMessage(ChatColor.AQUA + "Ram cleaned");
							return true;
						}
						sender.sendMessage(ChatColor.AQUA + "Proper usage /worldlagg cleanram");
						return false;
					}
					sender.sendMessage(ChatColor.RED + "You do not have the required permissions to run this command");
					return false;
				case "enable":
					if(args.length == 1){
						if(sender.hasPermission("worldlagg.enable") || sender.isOp()){
							// Calling enable() only when the flag is false keeps a repeated
							// /worldlagg enable from running it twice; disable below mirrors this
							// with the flag's opposite value.
							if(WorldLagg.getInstance().getEnable() == false){
								WorldLagg.getInstance().enable();
								sender.sendMessage(ChatColor.GREEN + "[WL] Enabled");
							}else{
								sender.sendMessage(ChatColor.GREEN + "[WL] Already Enabled");
							}
							return true;
						}else{
							sender.sendMessage(ChatColor.RED + "You do not have the required permissions to run this command");
						}
					}else{
						sender.sendMessage(ChatColor.AQUA + "[WL] Proper usage /worldlagg enable");
					}
					return false;
				case "disable":
					if(args.length == 1){
						if(sender.hasPermission("worldlagg.disable") || sender.isOp()){
							if(WorldLagg.getInstance().getEnable()){
								WorldLagg.getInstance().disable();
								sender.sendMessage(ChatColor.GREEN + "[WL] Disabled");
							}else{
								sender.sendMessage(ChatColor.GREEN + "[WL] Already Disabled");
							}
							return true;
						}else{
							sender.sendMessage(ChatColor.RED + "You do not have the required permissions to run this command");
						}
					}else{
						sender.sendMessage(ChatColor.AQUA + "[WL] Proper usage /worldlagg disable");
					}
					return false;
				// reload requires the plugin to be enabled, then exactly one argument, then the
				// reload permission, checked in that order.
				case "reload":
					if(WorldLagg.getInstance().getEnable()){
						if(args.length == 1){
							if(sender.hasPermission("worldlagg.reload") || sender.isOp()){
								if(WorldLagg.getInstance().getEnable()){
									WorldLagg.getInstance().reload();
									sender.sendMessage(ChatColor.GREEN + "[WL] Reloaded");
									return true;
								}else{
									sender.sendMessage(ChatColor.GREEN + "[WL] WorldLagg Is Disabled");
									return true;
								}
							}else{
								sender.sendMessage(ChatColor.RED + "You do not have the required permissions to run this command");
							}
						}else{
							sender.sendMessage(ChatColor.AQUA + "[WL] Proper usage /worldlagg reload");
						}
					}else{
						sender.sendMessage(ChatColor.GREEN + "[WL] WorldLagg Is Disabled");
					}
					return false;
				case "info":
					if(WorldLagg.getInstance().getEnable()){
						// The one-argument form needs a Player, because it reports the sender's
						// current world. A console sender with one argument fails this test and
						// the length-2 test, so it receives the usage line.
						if(args.length == 1 && sender instanceof Player){
							sender.sendMessage(ChatColor.GREEN + "" + ChatColor.STRIKETHROUGH + "===================" + ChatColor.RESET + ChatColor.GOLD +" WorldLagg V1.0 " + ChatColor.GREEN + "" + ChatColor.STRIKETHROUGH + "===================");
							Worlds worldSettings = WorldLagg.getInstance().getWorldManager().getWorld(((Player)sender).getWorld());
							sender.sendMessage(ChatColor.BLUE + "World : " + ChatColor.AQUA + ((Player) sender).getWorld().getName());
							sender.sendMessage(ChatColor.BLUE + " -Limit : " + ChatColor.AQUA + worldSettings.getWorldLimit());
							sender.sendMessage(ChatColor.BLUE + "Enabled : " + ChatColor.AQUA + worldSettings.getEnable());
							sender.sendMessage(ChatColor.BLUE + "Broadcast : " + ChatColor.AQUA + worldSettings.getCanBroadcast());
							// The stored messages are passed through translateAlternateColorCodes,
							// so '&' codes in config show as colours; the boolean and number
							// fields are printed as-is.
							sender.sendMessage(ChatColor.BLUE + " -Message : " + ChatColor.translateAlternateColorCodes('&', worldSettings.getBroadcastMessage()));
							sender.sendMessage(ChatColor.BLUE + "Warning : " + ChatColor.AQUA + worldSettings.getCanWarn());
							sender.sendMessage(ChatColor.BLUE + " -Time : " + ChatColor.AQUA + worldSettings.getWarnTime());
							sender.sendMessage(ChatColor.BLUE + " -Message : " + ChatColor.translateAlternateColorCodes('&', worldSettings.getWarnMessage()));
							sender.sendMessage(ChatColor.BLUE + "Chunk Limit : " + ChatColor.AQUA + worldSettings.getChunkEnabled());
							sender.sendMessage(ChatColor.BLUE + " -Limit : " + ChatColor.AQUA + worldSettings.getChunkLimit());
							
							return true;
						}else if(args.length == 2){
							// Bukkit.getWorld returns null when no loaded world has that name,
							// which leads to the "not found" reply below.
							World world = Bukkit.getWorld(args[1]);
							if(world != null){
								sender.sendMessage(ChatColor.GREEN + "" + ChatColor.STRIKETHROUGH + "===================" + ChatColor.RESET + ChatColor.GOLD +" WorldLagg V1.0 " + ChatColor.GREEN + "" + ChatColor.STRIKETHROUGH + "===================");
								Worlds worldSettings = WorldLagg.getInstance().getWorldManager().getWorld(world);
								sender.sendMessage(ChatColor.BLUE + "World : " + ChatColor.AQUA + world.getName());
								sender.sendMessage(ChatColor.BLUE + " -Limit : " + ChatColor.AQUA + worldSettings.getWorldLimit());
								sender.sendMessage(ChatColor.BLUE + "Enabled : " + ChatColor.AQUA + worldSettings.getEnable());
								sender.sendMessage(ChatColor.BLUE + "Broadcast : " + ChatColor.AQUA + worldSettings.getCanBroadcast());
								sender.sendMessage(ChatColor.BLUE + " -Message : " + ChatColor.translateAlternateColorCodes('&', worldSettings.getBroadcastMessage()));
								sender.sendMessage(ChatColor.BLUE + "Warning : " + ChatColor.AQUA + worldSettings.getCanWarn());
								sender.sendMessage(ChatColor.BLUE + " -Time : " + ChatColor.AQUA + worldSettings.getWarnTime());
								sender.sendMessage(ChatColor.BLUE + " -Message : " + ChatColor.translateAlternateColorCodes('&', worldSettings.getWarnMessage()));
								return true;
							}
							sender.sendMessage(ChatColor.RED + "World " + args[1] + " not found.");
						}else{
							sender.sendMessage(ChatColor.AQUA + "[WL] Proper usage /worldlagg info <world>");
						}
					}else{
						sender.sendMessage(ChatColor.GREEN + "[WL] WorldLagg Is Disabled");
					}
					return false;
					
				// removenear works only for a Player, since the area is measured around the
				// sender's own position in their current world.
				case "removenear":
					if(WorldLagg.getInstance().getEnable()){
						if(sender instanceof Player){
							if(sender.hasPermission("worldlagg.removenear") || sender.isOp()){
								if(args.length == 1){
									// With no area given, 50 is passed to removeNear.
									WorldLagg.getInstance().getWorldManager().getWorld(((Player) sender).getWorld()).removeNear((Player) sender, 50);
									return true;
								}else if(args.length == 2){
									try{
										int i = Integer.parseInt(args[1]);
										// Only the upper bound is enforced: 1000 passes and 1001
										// is refused. Zero or negative values go straight to
										// removeNear.
										if(i > 1000){
											sender.sendMessage(ChatColor.AQUA + "[WL] Max area : 1000");
											return false;
										}
										WorldLagg.getInstance().getWorldManager().getWorld(((Player) sender).getWorld()).removeNear((Player) sender, i);
										return true;
									}catch(NumberFormatException e){
										sender.sendMessage(args[1] + " not a number");
									}
								}else{
									sender.sendMessage(ChatColor.AQUA + "[WL] Proper usage /worldlagg removenear <area>");
								}
							}else{
								sender.sendMessage(ChatColor.RED + "You do not have the required permissions to run this command");
							}
						}else{
							sender.sendMessage(ChatColor.RED + "Command cannot be run by console");
						}
					} else {
						sender.sendMessage(ChatColor.GREEN + "[WL] WorldLagg Is Disabled");
					}
					return false;
				case "toggle":
					// toggle checks the global enable flag first and uses the worldlagg.enable
					// permission rather than a toggle-specific one.
					if(!WorldLagg.getInstance().getEnable()){
						sender.sendMessage(ChatColor.GREEN + "[WL] WorldLagg Is Disabled");
						return false;
					}
					if(sender.hasPermission("worldlagg.enable") || sender.isOp()){
						if(args.length == 1){
							sender.sendMessage(ChatColor.AQUA + "[WL] Proper usage /worldlagg toggle <world>");
							return false;
						}
						if(args.length == 2){
							World world = Bukkit.getWorld(args[1]);
							if(world != null){
								Worlds worldSettings = WorldLagg.getInstance().getWorldManager().getWorld(world);
								// The message shows the negated current flag before it is flipped,
								// so it announces the new state. If the world was enabled, it
								// prints "Enabled : false", then sets false and saves.
								sender.sendMessage(ChatColor.GREEN + "[WL] World " + args[1] + ", Enabled : " + !worldSettings.getEnable());
								worldSettings.setEnabled(!worldSettings.getEnable());
								// save() follows setEnabled so the flipped flag is persisted along
								// with the in-memory change.
								worldSettings.save();
								return true;
							}
							sender.sendMessage(ChatColor.RED + "World " + args[1] + " not found.");
						}else{
							sender.sendMessage(ChatColor.AQUA + "[WL] Proper usage /worldlagg toggle <world>");
						}
					}else{
						sender.sendMessage(ChatColor.RED + "You do not have the required permissions to run this command");
					}
					return false;
				// removeall does not check the global enable flag, unlike remove, so it runs even
				// while the plugin is disabled.
				case "removeall" :
					if(sender.hasPermission("worldlagg.removeall") || sender.isOp()){
						if(args.length == 1){
							WorldLagg.getInstance().getWorldManager().removeAll();
							return true;
						}else{
							sender.sendMessage(ChatColor.AQUA + "[WL] Proper usage /worldlagg removeall");
						}
					}else{
						sender.sendMessage(ChatColor.RED + "You do not have the required permissions to run this command");
					}
					return false;
				case "remove":
					if(WorldLagg.getInstance().getEnable()){
						if(sender.hasPermission("worldlagg.remove") || sender.isOp()){
							// As with info, a console sender must name a world; one argument from
							// the console falls through to the usage line.
							if(args.length == 1 && sender instanceof Player){
								// "Removing" is sent before remove() is called, so the sender sees
								// it even if the removal itself fails.
								sender.sendMessage(ChatColor.GREEN + "[WL] Removing");
								WorldLagg.getInstance().getWorldManager().getWorld(((Player) sender).getWorld()).remove();
								return true;
							}else if(args.length == 2){
								World world = Bukkit.getWorld(args[1]);
								if(world != null){
									sender.sendMessage(ChatColor.GREEN + "[WL] Removing");
									WorldLagg.getInstance().getWorldManager().getWorld(world).remove();
									return true;
								}
								sender.sendMessage(ChatColor.RED + "World " + args[1] + " not found.");
							}else{
								sender.sendMessage(ChatColor.AQUA + "[WL] Proper usage /worldlagg remove <world>");
							}
						}else{
							sender.sendMessage(ChatColor.RED + "You do not have the required permissions to run this command");
						}
					}else{
						sender.sendMessage(ChatColor.GREEN + "[WL] WorldLagg Is Disabled");
					}
					return false;
				case "unload":
					if(WorldLagg.getInstance().getEnable()){
						if(sender.hasPermission("worldlagg.unload") || sender.isOp()){
							// unload always needs an explicit world name; there is no form that
							// uses the sender's own world.
							if(args.length == 2){
								World world = Bukkit.getWorld(args[1]);
								if(world != null){
									int i = 0;
									// getLoadedChunks returns the chunks loaded at the moment of
									// the call, so unloading them one by one during this loop does
									// not change what is iterated.
									for(Chunk chunk : world.getLoadedChunks()){
										// unload(true, true) asks Bukkit to save the chunk and to
										// unload it only if it is safe to do so. The counter
										// therefore counts only chunks that actually unloaded: if
										// 300 were loaded and 40 were kept, the reply says 260.
										if(chunk.unload(true, true)){
											i++;
										}
									}
									sender.sendMessage(ChatColor.GREEN + "[WL] Unloaded " + i + " chunks in world : " + args[1]);
									return true;
								}
								sender.sendMessage(ChatColor.RED + "World " + args[1] + " not found.");
							}else{
								sender.sendMessage(ChatColor.AQUA + "[WL] Proper usage /worldlagg unload <world>");
							}
						}else{
							sender.sendMessage(ChatColor.RED + "You do not have the required permissions to run this command");
						}
					}else{
						sender.sendMessage(ChatColor.GREEN + "[WL] WorldLagg Is Disabled");
					}
					return false;
				}
			}else{
				// Reached for any first argument not in the name list above, and points the sender
				// back to the help list.
				sender.sendMessage(ChatColor.RED + "Unknown command  - do /worldlagg");
				return false;
			}
		}
		// Every case above returns, so this statement exists for the compiler, which cannot see
		// that the earlier name check matches each switch label.
		return false;
	}
}

// Stand-in for the Minecraft server that loads the plug-in: it holds worlds, loads plug-ins by their
// plugin.yml, runs commands, spawns entities and players, and advances ticks.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
	private final File folder;
	private final PrintStream out;
	private final ConsoleCommandSender console;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private String version = "git-StandIn (MC: 1.7.2)";
	
	/** folder is the server's working folder; what is sent to the console and to players prints on out. */
	public StandInServer(File folder, PrintStream out){
		this.folder = folder;
		this.out = out;
		console = new ConsoleCommandSender(out);
		Bukkit.setServer(this);
	}
	
	public void setVersion(String minecraftVersion){
		version = "git-StandIn (MC: " + minecraftVersion + ")";
	}
	
	public World createWorld(String name){
		World world = new World(name);
		worlds.put(name, world);
		return world;
	}
	
	/**
	 * Loads a plug-in jar, or a folder of classes, by its plugin.yml with a class loader of its own,
	 * which takes the plug-in's classes from that file first; gives it plugins/<name>/ as data
	 * folder and enables it.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader()){
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized(getClassLoadingLock(name)){
					Class<?> loaded = findLoadedClass(name);
					if(loaded != null){
						return loaded;
					}
					try{
						return findClass(name);
					}catch(ClassNotFoundException e){
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		Map<String, Object> description;
		try(InputStream in = loader.findResource("plugin.yml").openStream()){
			description = new Yaml().load(in);
		}
		Map<String, PluginCommand> own = new HashMap<String, PluginCommand>();
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		if(declared != null){
			for(Map.Entry<String, Map<String, Object>> command : declared.entrySet()){
				Object usage = command.getValue() == null ? null : command.getValue().get("usage");
				PluginCommand pluginCommand = new PluginCommand(usage == null ? "/<command>" : usage.toString());
				own.put(command.getKey().toLowerCase(), pluginCommand);
				commands.put(command.getKey().toLowerCase(), pluginCommand);
			}
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")), own);
		plugin.setEnabled(true);
		plugin.onEnable();
		return plugin;
	}
	
	/**
	 * Runs a command line, without its slash, for a sender. When the executor returns false the
	 * sender gets the usage from plugin.yml. False when no plug-in has that command.
	 */
	public boolean dispatch(CommandSender sender, String line){
		String[] words = line.trim().split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if(command == null){
			return false;
		}
		if(!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))){
			sender.sendMessage(command.getUsage().replace("<command>", words[0]));
		}
		return true;
	}
	
	public Player join(String name, World world, double x, double y, double z){
		Player player = new Player(name, new Location(world, x, y, z), out);
		world.addEntity(player);
		players.put(name, player);
		return player;
	}
	
	public Player getPlayer(String name){
		return players.get(name);
	}
	
	/**
	 * Places count entities of a type at a position. With a reason each is a creature spawn that
	 * goes through CreatureSpawnEvent first. Returns how many were cancelled.
	 */
	public int spawn(World world, EntityType type, int count, double x, double y, double z, SpawnReason reason){
		int cancelled = 0;
		for(int i = 0; i < count; i++){
			Location location = new Location(world, x, y, z);
			if(reason != null){
				CreatureSpawnEvent event = new CreatureSpawnEvent(location, type, reason);
				pluginManager.callEvent(event);
				if(event.isCancelled()){
					cancelled++;
					continue;
				}
			}
			world.addEntity(new Entity(type, location));
		}
		return cancelled;
	}
	
	public void tick(){
		scheduler.tick();
	}
	
	public BukkitScheduler getScheduler(){
		return scheduler;
	}
	
	public PluginManager getPluginManager(){
		return pluginManager;
	}
	
	public String getVersion(){
		return version;
	}
	
	public List<World> getWorlds(){
		return new ArrayList<World>(worlds.values());
	}
	
	public World getWorld(String name){
		return worlds.get(name);
	}
	
	public ConsoleCommandSender getConsoleSender(){
		return console;
	}
}

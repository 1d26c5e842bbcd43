// Stand-in for the Minecraft server's console: starts a StandInServer in the working folder, loads
// the jars in plugins/, runs 20 ticks a second and, between ticks on the same thread, the lines
// typed on standard input. Besides plug-in commands it takes host actions that stand in for what
// players and the game do.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public class Console {
	
	/** The arguments name the worlds (world and world_nether without any); -Dmc.version=1.4.7 sets the version. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), System.out);
		server.setVersion(System.getProperty("mc.version", "1.7.2"));
		for(String name : args.length > 0 ? args : new String[]{"world", "world_nether"}){
			server.createWorld(name);
		}
		File[] jars = new File("plugins").listFiles(new FilenameFilter(){
			public boolean accept(File dir, String name){
				return name.endsWith(".jar");
			}
		});
		for(File jar : jars == null ? new File[0] : jars){
			// Each jar is enabled as soon as it loads, in file listing order; a server loads all
			// of them first and orders them by their declared dependencies.
			server.loadPlugin(jar);
		}
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(new Runnable(){
			public void run(){
				try{
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for(String line = in.readLine(); line != null; line = in.readLine()){
						lines.add(line);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				lines.add("stop");
			}
		});
		reader.setDaemon(true);
		reader.start();
		System.out.println("Server started; type stop to end it");
		long next = System.nanoTime();
		while(true){
			server.tick();
			for(String line = lines.poll(); line != null; line = lines.poll()){
				// Stop returns at once without disabling any plug-in, unlike a server, which calls
				// each plug-in's onDisable before it exits.
				if(line.trim().equals("stop")){
					return;
				}else if(line.trim().isEmpty()){
					continue;
				}
				try{
					run(server, line.trim().split("\\s+"), line.trim());
				}catch(Exception e){
					System.out.println("Error: " + e);
				}
			}
			next += 50000000L;
			Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1000000));
		}
	}
	
	private static void run(StandInServer server, String[] words, String line){
		if(words[0].equals("join")){
			server.join(words[1], world(server, words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
		}else if(words[0].equals("op")){
			player(server, words[1]).setOp(true);
		}else if(words[0].equals("as")){
			Player player = player(server, words[1]);
			if(!server.dispatch(player, String.join(" ", Arrays.copyOfRange(words, 2, words.length)))){
				player.sendMessage("Unknown command");
			}
		}else if(words[0].equals("spawn")){
			int count = Integer.parseInt(words[3]);
			SpawnReason reason = words.length > 7 ? SpawnReason.valueOf(words[7]) : null;
			int cancelled = server.spawn(world(server, words[1]), EntityType.valueOf(words[2]), count, Double.parseDouble(words[4]), Double.parseDouble(words[5]), Double.parseDouble(words[6]), reason);
			System.out.println("Spawned " + (count - cancelled) + ", cancelled " + cancelled);
		}else if(words[0].equals("entities")){
			World world = world(server, words[1]);
			Map<String, Integer> counts = new TreeMap<String, Integer>();
			for(Entity e : world.getEntities()){
				counts.put(e.getType().name(), counts.containsKey(e.getType().name()) ? counts.get(e.getType().name()) + 1 : 1);
			}
			for(Map.Entry<String, Integer> count : counts.entrySet()){
				System.out.println(count.getKey() + ": " + count.getValue());
			}
			System.out.println("Loaded chunks: " + world.getLoadedChunks().length);
		}else if(!server.dispatch(server.getConsoleSender(), line)){
			System.out.println("Unknown command");
		}
	}
	
	private static World world(StandInServer server, String name){
		World world = server.getWorld(name);
		if(world == null){
			throw new IllegalArgumentException("no world " + name);
		}
		return world;
	}
	
	private static Player player(StandInServer server, String name){
		Player player = server.getPlayer(name);
		if(player == null){
			throw new IllegalArgumentException("no player " + name);
		}
		return player;
	}
}

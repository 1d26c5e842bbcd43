// Stand-in for the Bukkit API: a world of the stand-in server, holding its entities and loaded chunks.
package org.bukkit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class World {
	private final String name;
	private final List<Entity> entities = new ArrayList<Entity>();
	private final Map<String, Chunk> loaded = new LinkedHashMap<String, Chunk>();
	
	public World(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	private static int chunkOf(double coordinate){
		return (int) Math.floor(coordinate) >> 4;
	}
	
	private static String key(int x, int z){
		return x + "," + z;
	}
	
	/** The entities in loaded chunks, as a new list. */
	public List<Entity> getEntities(){
		List<Entity> list = new ArrayList<Entity>();
		for(Entity e : entities){
			if(loaded.containsKey(key(chunkOf(e.getLocation().getX()), chunkOf(e.getLocation().getZ())))){
				list.add(e);
			}
		}
		return list;
	}
	
	/**
	 * Only players in loaded chunks count here, so unloading a player's chunk hides that player;
	 * on a server, World.getPlayers lists every player in the world.
	 */
	public List<Player> getPlayers(){
		List<Player> players = new ArrayList<Player>();
		for(Entity e : getEntities()){
			if(e instanceof Player){
				players.add((Player) e);
			}
		}
		return players;
	}
	
	public Chunk[] getLoadedChunks(){
		return loaded.values().toArray(new Chunk[0]);
	}
	
	public Chunk getChunkAt(Location location){
		int x = chunkOf(location.getX()), z = chunkOf(location.getZ());
		Chunk chunk = loaded.get(key(x, z));
		if(chunk == null){
			chunk = new Chunk(this, x, z);
			loaded.put(key(x, z), chunk);
		}
		return chunk;
	}
	
	void unloadChunk(Chunk chunk){
		loaded.remove(key(chunk.getX(), chunk.getZ()));
	}
	
	/** Places an entity, loading its chunk. */
	public void addEntity(Entity entity){
		entity.getLocation().getChunk();
		entities.add(entity);
	}
	
	public void removeEntity(Entity entity){
		entities.remove(entity);
	}
}

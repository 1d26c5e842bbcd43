// Stand-in for the Bukkit API: a 16 by 16 column of a world.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class Chunk {
	private final World world;
	private final int x, z;
	
	public Chunk(World world, int x, int z){
		this.world = world;
		this.x = x;
		this.z = z;
	}
	
	public int getX(){
		return x;
	}
	
	public int getZ(){
		return z;
	}
	
	public Entity[] getEntities(){
		List<Entity> inside = new ArrayList<Entity>();
		for(Entity e : world.getEntities()){
			if(world.getChunkAt(e.getLocation()) == this){
				inside.add(e);
			}
		}
		return inside.toArray(new Entity[0]);
	}
	
	/**
	 * A safe unload refuses a chunk with a player in it. Saved entities stay with the world and come
	 * back when the chunk loads again; unsaved ones are dropped.
	 */
	public boolean unload(boolean save, boolean safe){
		Entity[] entities = getEntities();
		for(Entity e : entities){
			if(safe && e instanceof Player){
				return false;
			}
		}
		if(!save){
			for(Entity e : entities){
				e.remove();
			}
		}
		world.unloadChunk(this);
		return true;
	}
}

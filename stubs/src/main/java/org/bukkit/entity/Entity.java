// Stand-in for the Bukkit API: an entity standing in a world.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
	private final EntityType type;
	private final Location location;
	
	public Entity(EntityType type, Location location){
		this.type = type;
		this.location = location;
	}
	
	public EntityType getType(){
		return type;
	}
	
	public Location getLocation(){
		return location;
	}
	
	public World getWorld(){
		return location.getWorld();
	}
	
	public void remove(){
		location.getWorld().removeEntity(this);
	}
	
	/** The other entities in the box that reaches x, y and z from this one on each axis. */
	public List<Entity> getNearbyEntities(double x, double y, double z){
		List<Entity> near = new ArrayList<Entity>();
		for(Entity e : getWorld().getEntities()){
			Location at = e.getLocation();
			if(e != this && Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z){
				near.add(e);
			}
		}
		return near;
	}
}

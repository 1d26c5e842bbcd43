/*
 * Builds a table from Bukkit entity type names to dotted path suffixes grouped as Mobs, Passive
 * and Other. The constructor fills it once according to a version number, and the getters expose
 * it as the whole map, its key set or a single lookup. Entries exist only for versions of 125 or
 * more; below that the table stays empty and every lookup returns null. The LinkedHashMap keeps
 * put order, so iteration follows the constructor's order.
 */
package me.Taldavan.WorldLagg;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.bukkit.entity.EntityType;

public class Entities {

	/**
	 * Keys are EntityType enum names as returned by toString, and values are path suffixes that
	 * start with a dot.
	 */
	private HashMap <String, String> entities = new LinkedHashMap<String, String>();

	public Entities(int version){
		// The checks nest and add cumulatively: version 146 gets the base block, the 142 block and
		// Firework, but not Horse, since 146 is below 160.
		if(version >= 125){
			entities.put(EntityType.BLAZE.toString(), ".Mobs.Blaze");
			entities.put(EntityType.CAVE_SPIDER.toString(), ".Mobs.Cave_Spider");
			entities.put(EntityType.CREEPER.toString(), ".Mobs.Creeper");
			entities.put(EntityType.ENDER_DRAGON.toString(), ".Mobs.Ender_Dragon");
			entities.put(EntityType.ENDERMAN.toString(), ".Mobs.Enderman");
			entities.put(EntityType.GHAST.toString(), ".Mobs.Ghast");
			entities.put(EntityType.MAGMA_CUBE.toString(), ".Mobs.Magma_Cube");
			entities.put(EntityType.SILVERFISH.toString(), ".Mobs.Silverfish");
			entities.put(EntityType.SKELETON.toString(), ".Mobs.Skeleton");
			entities.put(EntityType.SLIME.toString(), ".Mobs.Slime");
			entities.put(EntityType.SPIDER.toString(), ".Mobs.Spider");
			entities.put(EntityType.ZOMBIE.toString(), ".Mobs.Zombie");
			entities.put(EntityType.PIG_ZOMBIE.toString(), ".Mobs.Zombie_Pigman");
			entities.put(EntityType.CHICKEN.toString(), ".Passive.Chicken");
			entities.put(EntityType.COW.toString(), ".Passive.Cow");
			entities.put(EntityType.IRON_GOLEM.toString(), ".Passive.Iron_Golem");
			entities.put(EntityType.MUSHROOM_COW.toString(), ".Passive.Mooshroom");
			entities.put(EntityType.OCELOT.toString(), ".Passive.Ocelot");
			entities.put(EntityType.PIG.toString(), ".Passive.Pig");
			entities.put(EntityType.SHEEP.toString(), ".Passive.Sheep");
			entities.put(EntityType.SNOWMAN.toString(), ".Passive.Snowman");
			entities.put(EntityType.SQUID.toString(), ".Passive.Squid");
			entities.put(EntityType.VILLAGER.toString(), ".Passive.Villager");
			entities.put(EntityType.WOLF.toString(), ".Passive.Wolf");
			entities.put(EntityType.ARROW.toString(), ".Other.Arrow");
			entities.put(EntityType.BOAT.toString(), ".Other.Boat");
			entities.put(EntityType.EGG.toString(), ".Other.Egg");
			entities.put(EntityType.ENDER_PEARL.toString(), ".Other.Ender_Pearl"); 
			entities.put(EntityType.ENDER_SIGNAL.toString(), ".Other.Ender_Signal");
			entities.put(EntityType.EXPERIENCE_ORB.toString(), ".Other.Experience_Orb");
			entities.put(EntityType.FIREBALL.toString(), ".Other.Fireball");
			entities.put(EntityType.MINECART.toString(), ".Other.Minecart");
			entities.put(EntityType.PRIMED_TNT.toString(), ".Other.Primed_TNT");
			entities.put(EntityType.PAINTING.toString(), ".Other.Painting");
			entities.put(EntityType.SNOWBALL.toString(), ".Other.Snowball");
			// Shares its path with FIREBALL, so both entity types resolve to the same
			// ".Other.Fireball" suffix.
			entities.put(EntityType.SMALL_FIREBALL.toString(), ".Other.Fireball");
			entities.put(EntityType.DROPPED_ITEM.toString(), ".Other.Drops");
			if(version >= 142){
				entities.put(EntityType.BAT.toString(), ".Passive.Bat");
				entities.put(EntityType.WITCH.toString(), ".Mobs.Witch");
				entities.put(EntityType.WITHER.toString(), ".Mobs.Wither");
				entities.put(EntityType.ITEM_FRAME.toString(), ".Other.Item_Frame");
				entities.put(EntityType.WITHER_SKULL.toString(), ".Other.Wither_Skull");
			}
			if(version >= 146){
				entities.put(EntityType.FIREWORK.toString(), ".Other.Firework");
			}
			if(version >= 160){
				entities.put(EntityType.HORSE.toString(), ".Passive.Horse");
			}
		}
	}

	/**
	 * Returns the field itself, so a caller that changes the map changes what every other method
	 * reads.
	 */
	public HashMap<String, String> getEntities(){
		return entities;
	}
	/**
	 * The key set is a live view of the map, in put order.
	 */
	public Set<String> getEntityTypes(){
		return entities.keySet();
	}
	/**
	 * Takes an entity type name in the same form as the keys; a name not in the table, including a
	 * type added only above the given version, yields null.
	 */
	public String getEntityPath(String e){
		if(entities.containsKey(e)){
			return entities.get(e);
		}
		return null;
	}
}

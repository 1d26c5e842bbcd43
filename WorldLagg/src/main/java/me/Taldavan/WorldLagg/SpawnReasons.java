/*
 * Collects the names of the Bukkit spawn reasons valid for a given version into a list in
 * insertion order, which getReasons hands out.
 */
package me.Taldavan.WorldLagg;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public class SpawnReasons {
	
	private int version;
	private List<String> reasons = new ArrayList<String>();
	
	/**
	 * version is the dotless server version, e.g. 172 for 1.7.2. Later reasons are referenced only
	 * behind their checks, so older APIs never hit a missing enum field.
	 */
	public SpawnReasons(int version){
		this.version = version;
		// The fifteen reasons in this run are added for every version, with no lower bound.
		reasons.add(SpawnReason.BREEDING.toString());
		reasons.add(SpawnReason.BUILD_IRONGOLEM.toString());
		reasons.add(SpawnReason.BUILD_SNOWMAN.toString());
		reasons.add(SpawnReason.CHUNK_GEN.toString());
		reasons.add(SpawnReason.CUSTOM.toString());
		reasons.add(SpawnReason.DEFAULT.toString());
		reasons.add(SpawnReason.EGG.toString());
		reasons.add(SpawnReason.JOCKEY.toString());
		reasons.add(SpawnReason.LIGHTNING.toString());
		reasons.add(SpawnReason.NATURAL.toString());
		reasons.add(SpawnReason.SLIME_SPLIT.toString());
		reasons.add(SpawnReason.SPAWNER.toString());
		reasons.add(SpawnReason.SPAWNER_EGG.toString());
		reasons.add(SpawnReason.VILLAGE_DEFENSE.toString());
		reasons.add(SpawnReason.VILLAGE_INVASION.toString());
		// Checks add cumulatively: version 162 yields the fifteen base names plus BUILD_WITHER and
		// REINFORCEMENTS, 17 in all, while 172 adds two more for 19.
		if(version >= 142){
			reasons.add(SpawnReason.BUILD_WITHER.toString());
		}
		if(version >= 162){
			reasons.add(SpawnReason.REINFORCEMENTS.toString());
		}
		if(version >= 172){
			reasons.add(SpawnReason.DISPENSE_EGG.toString());
			reasons.add(SpawnReason.NETHER_PORTAL.toString());
		}
	}
	/**
	 * Returns the field itself, so changes made by a caller show up in later calls.
	 */
	public List<String> getReasons() {
		return reasons;
	}
}

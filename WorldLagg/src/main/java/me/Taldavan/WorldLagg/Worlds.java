/*
 * Holds one world's removal settings, read from its own YAML file with defaults written for any
 * missing key, and registers itself in the static list that the manager and the listener search.
 * On each manager check the countdown runs, warning players at the warning time and removing
 * listed entity types when it reaches zero, or earlier when the world count hits its limit. The
 * spawn listener uses the deny, spawn-reason and chunk-count lists, and removeNear serves one
 * player's request. Setters update both the field and the loaded config, and only save writes the
 * file.
 */
package me.Taldavan.WorldLagg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class Worlds {
	/**
	 * All instances share this list, and the manager clears it. Each constructor call adds one
	 * entry.
	 */
	public static List<Worlds> worldobjects = new ArrayList<Worlds>();
	private WLConfiguration file;
	private World world;
	private boolean enabled, broadcastenable, warningenable, chunkenable, consoleenable, nearplayerenable;
	private String broadcastmessage, warningmessage, consolemessage;
	/**
	 * currenttime counts down from time in manager checks. nearplayer is how far, along each axis,
	 * the search for players around an entity reaches.
	 */
	private int time, warningtime, currenttime, chunklimit, worldlimit, nearplayer;
	/**
	 * These lists hold entity type names as EntityType.toString gives them. reason holds the
	 * denied spawn-reason names.
	 */
	private List<String> entities = new ArrayList<String>(), deny = new ArrayList<String>(), reason = new ArrayList<String>(), countinchunk = new ArrayList<String>();
	

	public Worlds(World world) {
		file = new WLConfiguration(WorldLagg.getInstance(), "/worlds/" + world.getName() + ".yml");
		file.ReloadConfig();
		file.SaveConfig();
		this.world = world;
		generateConfig();
		// The instance joins the shared list only after generateConfig has filled in its settings.
		worldobjects.add(this);
	}

	/**
	 * For each key, a missing value is written through its setter with a default and an existing
	 * one is read. Entity, deny and reason flags default to false, so a new file selects nothing
	 * for removal, denial or chunk counting.
	 */
	private void generateConfig() {		
		if(!file.GetConfig().isSet("Enabled")){
			setEnabled(false);
		}else{
			this.enabled = file.GetConfig().getBoolean("Enabled");
		}
		if(!file.GetConfig().isSet("Time")) {
			setTime(300);
		} else {
			this.time = file.GetConfig().getInt("Time");
		}
		if(!file.GetConfig().isSet("Broadcast.Enabled")){
			setBroadcastEnabled(true);
		}else{
			this.broadcastenable = file.GetConfig().getBoolean("Broadcast.Enabled");
		}
		if(!file.GetConfig().isSet("Broadcast.Message")){
			setBroadcastMessage("&b%amount% Entites removed in world: " + world.getName());
		}else{
			this.broadcastmessage = file.GetConfig().getString("Broadcast.Message");
		}
		if(!file.GetConfig().isSet("Console.Enabled")){
			setConsoleEnabled(true);
		}else{
			this.consoleenable = file.GetConfig().getBoolean("Console.Enabled");
		}
		if(!file.GetConfig().isSet("Console.Message")){
			setConsoleMessage("&b%amount% Entites removed in world: " + world.getName());
		}else{
			this.consolemessage = file.GetConfig().getString("Console.Message");
		}
		if(!file.GetConfig().isSet("Warning.Enabled")){
			setWarningEnabled(true);
		}else{
			this.warningenable = file.GetConfig().getBoolean("Warning.Enabled");
		}
		if(!file.GetConfig().isSet("Warning.Time")){
			setWarningTime(30);
		}else{
			this.warningtime = file.GetConfig().getInt("Warning.Time");
		}
		if(!file.GetConfig().isSet("Warning.Message")){
			setWarningMessage("&bEntites will be removed in %time% seconds.");
		}else{
			this.warningmessage = file.GetConfig().getString("Warning.Message");
		}
		if(!file.GetConfig().isSet("World_Limit.Limit")){
			setWorldLimit(10000);
		}else{
			this.worldlimit = file.GetConfig().getInt("World_Limit.Limit");
		}
		if(!file.GetConfig().isSet("Chunk_Limit.Enabled")){
			setChunkEnabled(true);
		}else{
			this.chunkenable = file.GetConfig().getBoolean("Chunk_Limit.Enabled");
		}
		if(!file.GetConfig().isSet("Chunk_Limit.Limit")){
			setChunkLimit(20);
		}else{
			this.chunklimit = file.GetConfig().getInt("Chunk_Limit.Limit");
		}
		for(String e : WorldLagg.getInstance().getEntities().getEntityTypes()) {
			String path = WorldLagg.getInstance().getEntities().getEntityPath(e);
			if(!file.GetConfig().isSet("Chunk_Limit.Count" + path)){
				file.GetConfig().set("Chunk_Limit.Count" + path, false);
			}else if(file.GetConfig().getBoolean("Chunk_Limit.Count" + path)){
				countinchunk.add(e);
			}
		}
		if(!file.GetConfig().isSet("Not_Near_Player.Enabled")){
			setNNPEnabled(true);
		}else{
			this.nearplayerenable = file.GetConfig().getBoolean("Not_Near_Player.Enabled");
		}
		if(!file.GetConfig().isSet("Not_Near_Player.Area")){
			setNNPArea(2);
		}else{
			this.nearplayer = file.GetConfig().getInt("Not_Near_Player.Area");
		} 
		for(String e : WorldLagg.getInstance().getEntities().getEntityTypes()) {
			String path = WorldLagg.getInstance().getEntities().getEntityPath(e);
			if(!file.GetConfig().isSet("Entities" + path)){
				file.GetConfig().set("Entities" + path, false);
			}else if(file.GetConfig().getBoolean("Entities" + path)){
				entities.add(e);
			}
			// Paths under .Other get no Deny key, so those types never enter deny here.
			if(!path.startsWith(".Other")){
				if(!file.GetConfig().isSet("Deny" + path)){
					file.GetConfig().set("Deny" + path, false);
				}else if(file.GetConfig().getBoolean("Deny" + path)){
					deny.add(e);
				}
			}
		}
		for(String reason : WorldLagg.getInstance().getSpawnReasons().getReasons()){
			if(!file.GetConfig().isSet("Deny.Reasons." + reason)){
				file.GetConfig().set("Deny.Reasons." + reason, false);
			}else if(file.GetConfig().getBoolean("Deny.Reasons." + reason)){
				this.reason.add(reason);
			}
		}
		// The countdown restarts from the full Time that was just read.
		currenttime = time;
		save();
	}
	
	/**
	 * Writing and then reloading makes the in-memory config match the file.
	 */
	public void save(){
		this.file.SaveConfig();
		this.file.ReloadConfig();	
	}
	
	public void setEnabled(boolean value){
		file.GetConfig().set("Enabled", value);
		this.enabled = value;
	}
	
	public void setTime(int time){
		file.GetConfig().set("Time", time);
		this.time = time;
	}
	
	public void setBroadcastEnabled(boolean value){
		file.GetConfig().set("Broadcast.Enabled", value);
		this.broadcastenable = value;
	}
	
	public void setBroadcastMessage(String message){
		file.GetConfig().set("Broadcast.Message", message);
		this.broadcastmessage = message;
	}
	
	private void setConsoleEnabled(boolean value) {
		file.GetConfig().set("Console.Enabled", value);
		this.consoleenable = value;
	}
	
	public void setConsoleMessage(String message){
		file.GetConfig().set("Console.Message", message);
		this.consolemessage = message;
	}
	
	public void setWarningEnabled(boolean value){
		file.GetConfig().set("Warning.Enabled", value);
		this.warningenable = value;
	}
	
	public void setWarningTime(int time){
		file.GetConfig().set("Warning.Time", time);
		this.warningtime = time;
	}
	
	public void setWarningMessage(String message){
		file.GetConfig().set("Warning.Message", message);
		this.warningmessage = message;
	}
	
	public void setWorldLimit(int limit){
		file.GetConfig().set("World_Limit.Limit", limit);
		this.worldlimit = limit;
	}
	
	public void setChunkEnabled(boolean value){
		file.GetConfig().set("Chunk_Limit.Enabled", value);
		this.chunkenable = value;
	}
	
	public void setChunkLimit(int limit){
		file.GetConfig().set("Chunk_Limit.Limit", limit);
		this.chunklimit = limit;
	}
	
	public void setNNPEnabled(boolean value){
		file.GetConfig().set("Not_Near_Player.Enabled", value);
		this.nearplayerenable = value;
	}
	
	public void setNNPArea(int area){
		file.GetConfig().set("Not_Near_Player.Area", area);
		this.nearplayer = area;
	}
	
	/**
	 * Rebuilds only the four name lists from the loaded config. Time, the limits, the messages and
	 * the enable flags are not reread, and missing keys are not written.
	 */
	public void reloadConfig(){
		HashMap<String, String> entities = WorldLagg.getInstance().getEntities().getEntities();
		this.entities.clear();
		for(String e : entities.keySet()){
			if(file.GetConfig().getBoolean("Entities" + entities.get(e))){
				this.entities.add(e);
			}
		}
		deny.clear();
		for(String e : entities.keySet()){
			if(file.GetConfig().getBoolean("Deny" + entities.get(e))){
				deny.add(e);
			}
		}
		reason.clear();
		for(String reason : WorldLagg.getInstance().getSpawnReasons().getReasons()){
			if(file.GetConfig().getBoolean("Deny.Reasons." + reason)){
				this.reason.add(reason);
			}
		}
		countinchunk.clear();
		for(String e : entities.keySet()){
			if(file.GetConfig().getBoolean("Chunk_Limit.Count" + entities.get(e))){
				countinchunk.add(e);
			}
		}
	}
	
	/**
	 * Each call moves the countdown down by one. With Time 300 and Warning.Time 30, the warning is
	 * sent on the 270th call. The counter is decremented before it is compared, so a warning time
	 * equal to or above Time never fires.
	 *
	 * Called once per manager check. While disabled, the timer is held at full, so re-enabling
	 * starts a complete interval.
	 */
	public void check(){
		if(!enabled) {
			currenttime = time;
			return;
		}
		currenttime--;
		if(warningenable && currenttime == warningtime){
			sendWarnMessage(warningtime);
		}
		// The full world count runs on one check in five; with Time 300 it is tested at 295, 290
		// and so on. Either removal path resets the timer inside remove.
		if(currenttime % 5 == 0 && getIfWorldAtLimit()){
			remove();
			return;
		}else if(currenttime <= 0){
			remove();
			return;
		}else{
			return;
		}
	}
	
	/**
	 * Removes each entity of a selected type that has no player nearby, then reports the count by
	 * broadcast and console as configured.
	 */
	public void remove() {
		// The timer resets first, so a new interval starts whether removal came from the limit,
		// the timer or the TPS meter.
		currenttime = time;
		int i = 0;
		// Cache entity types already known to be removable or not
		List<EntityType> types = new ArrayList<EntityType>();
		List<EntityType> nontypes = new ArrayList<EntityType>();
		for(Entity e : world.getEntities()) {
			if(types.contains(e.getType())){
				if(canRemove(e)){
					e.remove();
					i++;
				}
				continue;
			}else if(nontypes.contains(e.getType())){
				continue;
			}
			// A selected type enters types only once one of its entities is removed. Until then
			// each entity of that type rechecks getCanRemove, with the same result.
			if(getCanRemove(e.getType())){
				if(canRemove(e)){
					types.add(e.getType());
					e.remove();
					i++;
				}
				continue;
			}else{
				nontypes.add(e.getType());
				continue;
			}
		}
		types.clear();
		nontypes.clear();
		if(broadcastenable){ 
			sendRemovalMessage(i); 
		}
		if(consoleenable){
			sendConsoleMessage(i);
		}
	}
	
	/**
	 * Returns false when near-player protection is on and any player is inside the box that
	 * reaches nearplayer blocks each way from the entity.
	 */
	private boolean canRemove(Entity e) {
		if(nearplayerenable){
			for(Entity en : e.getNearbyEntities(nearplayer, nearplayer, nearplayer)){
				if(en instanceof Player){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Works like canRemove(Entity) but ignores the given player, so removeNear can clear entities
	 * right around the player who asked.
	 */
	private boolean canRemove(Entity e, Player p){
		if(nearplayerenable){
			for(Entity en : e.getNearbyEntities(nearplayer, nearplayer, nearplayer)){
				if(en instanceof Player && en != p){
					return false;
				}
			}
		}
		return true;
	}
	
	public World getWorld(){
		return world;
	}
	
	public boolean getEnable() {
		return enabled;
	}

	public boolean getCanBroadcast() {
		return broadcastenable;
	}

	public String getBroadcastMessage() {
		return broadcastmessage;
	}
	
	public boolean getCanConsole() {
		return consoleenable;
	}
	
	public String getConsoleMessage(){
		return consolemessage;
	}

	public boolean getCanWarn() {
		return warningenable;
	}

	public int getWarnTime() {
		return warningtime;
	}
	
	public int getWorldLimit() {
		return worldlimit;
	}
	
	public String getWarnMessage(){
		return warningmessage;
	}

	public boolean getChunkEnabled() {
		return chunkenable;
	}

	public int getChunkLimit() {
		return chunklimit;
	}

	/**
	 * Counts the chunk's entities whose type is in the chunk-count list and returns true once the
	 * count reaches chunklimit. With limit 20 and 20 counted entities present, the spawn of the
	 * 21st is cancelled, and a limit of 0 blocks every spawn.
	 */
	public boolean getIfChunkAtLimit(Chunk c) {
		if(!chunkenable)return false;
		int i = 0;
		List<EntityType> types = new ArrayList<EntityType>();
		List<EntityType> nontypes = new ArrayList<EntityType>();
		for(Entity e : c.getEntities()) {
			if(types.contains(e.getType())){
				i++;
				continue;
			}else if(nontypes.contains(e.getType())){
				continue;
			}
			if(checkIfChunkCount(e.getType())){
				types.add(e.getType());
				i++;
			}else{
				nontypes.add(e.getType());
			}
		}
		types.clear();
		nontypes.clear();
		if(i >= chunklimit) {
			return true;
		}
		return false;
	}
	
	/**
	 * Counts every entity of a removable type, whether or not a player is near, and compares the
	 * total with worldlimit using >=.
	 */
	public boolean getIfWorldAtLimit() {
		int i = 0;
		List<EntityType> types = new ArrayList<EntityType>();
		List<EntityType> nontypes = new ArrayList<EntityType>();
		for(Entity e : world.getEntities()) {
			if(types.contains(e.getType())){
				i++;
				continue;
			}else if(nontypes.contains(e.getType())){
				continue;
			}
			if(getCanRemove(e.getType())){
				types.add(e.getType());
				i++;
				continue;
			}else{
				nontypes.add(e.getType());
				continue;
			}
		}
		types.clear();
		nontypes.clear();
		if(i >= worldlimit) {
			return true;
		}
		return false;
	}
	
	/**
	 * The lists hold names, so the type is matched by its toString form.
	 */
	public boolean getCanRemove(EntityType e){
		if(entities.contains(e.toString())){
			return true;
		}
		return false;
	}
	
	public boolean isDenied(EntityType e){
		if(deny.contains(e.toString())){
			return true;
		}
		return false;
	}
	
	/**
	 * A reason listed under Deny.Reasons is refused. Any other name is allowed, including one
	 * missing from the spawn-reason table.
	 */
	public boolean isSpawnReasonAllowd(String reason){
		if(this.reason.contains(reason)){
			return false;
		}
		else
			return true;
	}
	
	public boolean checkIfChunkCount(EntityType e){
		if(countinchunk.contains(e.toString())){
			return true;
		}
		return false;
	}

	/**
	 * Removes selected-type entities within area blocks of the player along each axis, skipping
	 * those near some other player. It then sends the count to the player using the plugin's
	 * Removenear message.
	 */
	public void removeNear(Player p, int area) {
		int i = 0;
		List<EntityType> types = new ArrayList<EntityType>();
		List<EntityType> nontypes = new ArrayList<EntityType>();
		for(Entity e : p.getNearbyEntities(area, area, area)) {
			if(types.contains(e.getType())){
				if(canRemove(e, p)){
					e.remove();
					i++;
				}
				continue;
			}else if(nontypes.contains(e.getType())){
				continue;
			}
			if(getCanRemove(e.getType())){
				if(canRemove(e, p)){
					types.add(e.getType());
					e.remove();
					i++;
				}
				continue;
			}else{
				nontypes.add(e.getType());
				continue;
			}
		}
		types.clear();
		nontypes.clear();
		// %amount% is filled in before the & codes are turned into chat colours.
		String message = ChatColor.translateAlternateColorCodes('&', WorldLagg.getInstance().getRemovenear().replaceAll("%amount%", i + ""));
		p.sendMessage(message);
	}
	
	/**
	 * Only players in this world receive the warning, and %time% is replaced by the configured
	 * warning time.
	 */
	private void sendWarnMessage(int time){
		String message = ChatColor.translateAlternateColorCodes('&', this.warningmessage.replaceAll("%time%", time + ""));
		for(Player p : world.getPlayers()){
			p.sendMessage(message);
		}
	}
	
	private void sendRemovalMessage(int amount){
		String message = ChatColor.translateAlternateColorCodes('&', this.broadcastmessage.replaceAll("%amount%", amount + ""));
		for(Player p : world.getPlayers()){	
			p.sendMessage(message);
		}
	}
	
	/**
	 * Uses the same substitution as the broadcast but sends once to the server console.
	 */
	private void sendConsoleMessage(int amount){
		String message = ChatColor.translateAlternateColorCodes('&', this.consolemessage.replaceAll("%amount%", amount + ""));
		Bukkit.getConsoleSender().sendMessage(message);
	}
	
}

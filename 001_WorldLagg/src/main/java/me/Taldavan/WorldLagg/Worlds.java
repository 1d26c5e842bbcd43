package me.Taldavan.WorldLagg;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * Holds one world's settings from worlds/<name>.yml. Every instance registers itself in
 * worldobjects, which the manager and listener search.
 */
public class Worlds {
	public static List<Worlds> worldobjects = new ArrayList<Worlds>();
	private WLConfiguration file;
	private World world;
	private boolean enabled,broadcastenable,warningenable,chunkenable,consoleenable,nearplayerenable;
	private String broadcastmessage,warningmessage,consolemessage;
	private int time,warningtime,currenttime,chunklimit,worldlimit,nearplayer;
	private List<String> entities = new ArrayList<String>();
	private List<String> deny = new ArrayList<String>();
	private List<String> reason = new ArrayList<String>();
	private List<String> countinchunk = new ArrayList<String>();
	
	public Worlds(World world){
		file = new WLConfiguration(WorldLagg.getInstance(), "/worlds/"+world.getName()+".yml");
		file.ReloadConfig();
		file.SaveConfig();
		this.world = world;
		generateConfig();
		worldobjects.add(this);
	}
	
	/**
	 * Each missing key is written with its default through its setter, and everything is saved
	 * once at the end. Entity types and spawn reasons default to false, so new files remove, deny
	 * and count nothing.
	 */
	private void generateConfig(){
		// A file containing Deny.Mobs has all its top-level sections cleared, so every setting
		// below falls back to its default.
		if(file.GetConfig().isSet("Deny.Mobs")){
			for(String section:file.GetConfig().getKeys(false)){
				file.GetConfig().set(section, null);
			}
			file.SaveConfig();
		}
		if(!file.GetConfig().isSet("Enabled")){
			this.setEnabled(false);
		}else{
			enabled = file.GetConfig().getBoolean("Enabled");
		}if(!file.GetConfig().isSet("Time")){
			this.setTime(300);
		}else{
			time = file.GetConfig().getInt("Time");
		}if(!file.GetConfig().isSet("Broadcast.Enabled")){
			this.setBroadcastEnabled(true);
		}else{
			broadcastenable = file.GetConfig().getBoolean("Broadcast.Enabled");
		}if(!file.GetConfig().isSet("Broadcast.Message")){
			this.setBroadcastMessage("&b%amount% Entites removed in world: "+world.getName());
		}else{
			broadcastmessage = file.GetConfig().getString("Broadcast.Message");
		}if(!file.GetConfig().isSet("Console.Enabled")){
			this.setConsoleEnabled(true);
		}else{
			consoleenable = file.GetConfig().getBoolean("Console.Enabled");
		}if(!file.GetConfig().isSet("Console.Message")){
			this.setConsoleMessage("&b%amount% Entites removed in world: "+world.getName());
		}else{
			consolemessage = file.GetConfig().getString("Console.Message");
		}if(!file.GetConfig().isSet("Warning.Enabled")){
			this.setWarningEnabled(true);
		}else{
			warningenable = file.GetConfig().getBoolean("Warning.Enabled");
		}if(!file.GetConfig().isSet("Warning.Time")){
			this.setWarningTime(30);
		}else{
			warningtime = file.GetConfig().getInt("Warning.Time");
		}if(!file.GetConfig().isSet("Warning.Message")){
			this.setWarningMessage("&bEntites will be removed in %time% seconds.");
		}else{
			warningmessage = file.GetConfig().getString("Warning.Message");
		}if(!file.GetConfig().isSet("World_Limit.Limit")){
			this.setWorldLimit(10000);
		}else{
			worldlimit = file.GetConfig().getInt("World_Limit.Limit");
		}if(!file.GetConfig().isSet("Chunk_Limit.Enabled")){
			this.setChunkEnabled(true);
		}else{
			chunkenable = file.GetConfig().getBoolean("Chunk_Limit.Enabled");
		}if(!file.GetConfig().isSet("Chunk_Limit.Limit")){
			this.setChunkLimit(20);
		}else{
			chunklimit = file.GetConfig().getInt("Chunk_Limit.Limit");
		}
		for(EntityType e:EntityType.values()){
			String path = e.name();
			if(!file.GetConfig().isSet("Chunk_Limit.Count."+path)){
				file.GetConfig().set("Chunk_Limit.Count."+path, false);
			}else{
				if(file.GetConfig().getBoolean("Chunk_Limit.Count."+path)){
					countinchunk.add(path);
				}
			}
		}
		if(!file.GetConfig().isSet("Not_Near_Player.Enabled")){
			this.setNNPEnabled(true);
		}else{
			nearplayerenable = file.GetConfig().getBoolean("Not_Near_Player.Enabled");
		}if(!file.GetConfig().isSet("Not_Near_Player.Area")){
			this.setNNPArea(2);
		}else{
			nearplayer = file.GetConfig().getInt("Not_Near_Player.Area");
		}
		for(EntityType e:EntityType.values()){
			String path = e.name();
			if(!file.GetConfig().isSet("Remove."+path)){
				file.GetConfig().set("Remove."+path, false);
			}else{
				if(file.GetConfig().getBoolean("Remove."+path)){
					entities.add(path);
				}
			}
			if(!file.GetConfig().isSet("Deny."+path)){
				file.GetConfig().set("Deny."+path, false);
			}else{
				if(file.GetConfig().getBoolean("Deny."+path)){
					deny.add(path);
				}
			}
		}
		for(CreatureSpawnEvent.SpawnReason reason:CreatureSpawnEvent.SpawnReason.values()){
			if(!file.GetConfig().isSet("Deny.Reasons."+reason.name())){
				file.GetConfig().set("Deny.Reasons."+reason.name(), false);
			}else{
				if(file.GetConfig().getBoolean("Deny.Reasons."+reason.name())){
					this.reason.add(reason.name());
				}
			}
		}
		// Starts the countdown at the full interval, for example 300 checks of roughly one second
		// each.
		this.currenttime=this.time;
		this.save();
	}
	
	public void save(){
		file.SaveConfig();
	}
	
	public void setEnabled(boolean value){
		file.GetConfig().set("Enabled", value);
		enabled=value;
	}
	
	public void setTime(int time){
		file.GetConfig().set("Time", time);
		this.time=time;
	}
	
	public void setBroadcastEnabled(boolean value){
		file.GetConfig().set("Broadcast.Enabled", value);
		broadcastenable=value;
	}
	
	public void setBroadcastMessage(String message){
		file.GetConfig().set("Broadcast.Message", message);
		broadcastmessage=message;
	}
	
	private void setConsoleEnabled(boolean value){
		file.GetConfig().set("Console.Enabled", value);
		consoleenable=value;
	}
	
	public void setConsoleMessage(String message){
		file.GetConfig().set("Console.Message", message);
		consolemessage=message;
	}
	
	public void setWarningEnabled(boolean value){
		file.GetConfig().set("Warning.Enabled", value);
		warningenable=value;
	}
	
	public void setWarningTime(int time){
		file.GetConfig().set("Warning.Time", time);
		warningtime=time;
	}
	
	public void setWarningMessage(String message){
		file.GetConfig().set("Warning.Message", message);
		warningmessage=message;
	}
	
	public void setWorldLimit(int limit){
		file.GetConfig().set("World_Limit.Limit", limit);
		worldlimit=limit;
	}
	
	public void setChunkEnabled(boolean value){
		file.GetConfig().set("Chunk_Limit.Enabled", value);
		chunkenable=value;
	}
	
	public void setChunkLimit(int limit){
		file.GetConfig().set("Chunk_Limit.Limit", limit);
		chunklimit=limit;
	}
	
	public void setNNPEnabled(boolean value){
		file.GetConfig().set("Not_Near_Player.Enabled", value);
		nearplayerenable=value;
	}
	
	public void setNNPArea(int area){
		file.GetConfig().set("Not_Near_Player.Area", area);
		nearplayer=area;
	}
	
	public void reloadConfig(){
		entities.clear();
		for(EntityType e:EntityType.values()){
			if(file.GetConfig().getBoolean("Entities."+e.name())){
				entities.add(e.name());
			}
		}
		deny.clear();
		for(EntityType e:EntityType.values()){
			if(file.GetConfig().getBoolean("Deny."+e.name())){
				deny.add(e.name());
			}
		}
		reason.clear();
		for(CreatureSpawnEvent.SpawnReason s:CreatureSpawnEvent.SpawnReason.values()){
			if(file.GetConfig().getBoolean("Deny.Reasons."+s.name())){
				reason.add(s.name());
			}
		}
		countinchunk.clear();
		for(EntityType e:EntityType.values()){
			if(file.GetConfig().getBoolean("Chunk_Limit.Count."+e.name())){
				countinchunk.add(e.name());
			}
		}
	}
	
	/**
	 * Called once per manager check. While disabled, the timer is held at full, so re-enabling
	 * starts a complete interval.
	 */
	public void check(){
		if(!this.enabled){
			this.currenttime=this.time;
			return;
		}
		this.currenttime--;
		// The warning fires only on an exact match. With Time 300 and Warning.Time 30 it fires on
		// the 270th check; a warning time of Time or more never fires.
		if(this.currenttime == this.warningtime && this.warningenable){
			this.sendWarnMessage(this.warningtime);
		}
		// With Time 300, the world limit is tested at 295, 290 and so on, about every 5 checks.
		if(this.currenttime%5==0){
			if(this.getIfWorldAtLimit()){
				remove();
				return;
			}
		}
		if(this.currenttime<=0){
			remove();
			return;
		}
		return;
	}
	
	/**
	 * The countdown is reset first, so removals forced by the world limit or the TPS meter also
	 * restart the interval.
	 */
	public void remove(){
		this.currenttime=this.time;
		int i = 0;
		List<EntityType> types = new ArrayList<EntityType>();
		List<EntityType> nontypes = new ArrayList<EntityType>();
		// types caches types already confirmed removable and nontypes caches rejected ones. A type
		// is cached as removable only after one of its entities is actually removed, so entities
		// skipped near players are re-checked against the list.
		for(Entity e:world.getEntities()){
			if(types.contains(e.getType())){
				if(this.canRemove(e)){
					e.remove();
					i++;
				}
				continue;
			}else if(!nontypes.contains(e.getType())){
				if(this.getCanRemove(e.getType())){
					if(this.canRemove(e)){
					types.add(e.getType());
					e.remove();
					i++;
					}
				}else{
					nontypes.add(e.getType());
					continue;
				}
			}
		}
		types.clear();
		nontypes.clear();
		if(this.broadcastenable){
			this.sendRemovalMessage(i);
		}
		if(this.consoleenable){
			this.sendConsoleMessage(i);
		}
	}

	/**
	 * getNearbyEntities takes half-sizes, so the default area 2 checks a 4x4x4 box around the
	 * entity.
	 */
	private boolean canRemove(Entity e){
		if(this.nearplayerenable){
			for(Entity en:e.getNearbyEntities(this.nearplayer, this.nearplayer, this.nearplayer)){
				if((en instanceof Player)){
					return false;
				}
			}
			return true;
		}
		return true;
	}
	
	/**
	 * Ignores p, because the player calling removeNear is always close to what it clears.
	 */
	private boolean canRemove(Entity e,Player p){
		if(this.nearplayerenable){
			for(Entity en:e.getNearbyEntities(this.nearplayer, this.nearplayer, this.nearplayer)){
				if((en instanceof Player)&&((Player)en)!=p){
					return false;
				}
			}
			return true;
		}
		return true;
	}
	
	public World getWorld(){
		return world;
	}
	
	public boolean getEnable(){
		return enabled;
	}
	
	public boolean getCanBroadcast(){
		return broadcastenable;
	}
	
	public String getBroadcastMessage(){
		return broadcastmessage;
	}
	
	public boolean getCanConsole(){
		return consoleenable;
	}
	
	public String getConsoleMessage(){
		return consolemessage;
	}
	
	public boolean getCanWarn(){
		return warningenable;
	}
	
	public int getWarnTime(){
		return warningtime;
	}
	
	public int getWorldLimit(){
		return worldlimit;
	}
	
	public String getWarnMessage(){
		return warningmessage;
	}
	
	public boolean getChunkEnabled(){
		return chunkenable;
	}
	
	public int getChunkLimit(){
		return chunklimit;
	}
	
	/**
	 * Counts only types listed under Chunk_Limit.Count. With the default limit 20, spawns are
	 * blocked once 20 such entities are in the chunk.
	 */
	public boolean getIfChunkAtLimit(Chunk c){
		if(this.chunkenable){
			int i = 0;
			List<EntityType> types = new ArrayList<EntityType>();
			List<EntityType> nontypes = new ArrayList<EntityType>();
			for(Entity e:c.getEntities()){
				if(types.contains(e.getType())){
					i++;
				}else if(!nontypes.contains(e.getType())){
					if(this.checkIfChunkCount(e.getType())){
						types.add(e.getType());
						i++;
					}else{
						nontypes.add(e.getType());
					}
				}
			}
			types.clear();
			nontypes.clear();
			if(i>=this.chunklimit)
				return true;
			else 
				return false;
		}
		return false;
	}
	
	/**
	 * Counts only types marked under Remove, not every entity. The limit is inclusive: 10000
	 * counted entities trigger a removal.
	 */
	public boolean getIfWorldAtLimit(){
		int i = 0;
		List<EntityType> types = new ArrayList<EntityType>();
		List<EntityType> nontypes = new ArrayList<EntityType>();
		for(Entity e:world.getEntities()){
			if(types.contains(e.getType())){
				i++;
				continue;
			}else if(!nontypes.contains(e.getType())){
				if(this.getCanRemove(e.getType())){
					types.add(e.getType());
					i++;
				}else{
					nontypes.add(e.getType());
					continue;
				}
			}
		}
		types.clear();
		nontypes.clear();
		if(i>=this.worldlimit)
			return true;
		else 
			return false;
	}
	
	public boolean getCanRemove(EntityType e){
		if(this.entities.contains(e.name()))
			return true;
		else
			return false;
	}
	
	public boolean isDenied(EntityType e){
		if(this.deny.contains(e.name()))
			return true;
		else
			return false;
	}
	
	/**
	 * The reason list holds denied reasons, so a reason is allowed only when it is absent.
	 */
	public boolean isSpawnReasonAllowd(String reason){
		if(this.reason.contains(reason)){
			return false;
		}
		else
			return true;
	}
	
	public boolean checkIfChunkCount(EntityType e){
		if(this.countinchunk.contains(e.name()))
			return true;
		else 
			return false;
	}
	
	/**
	 * Uses a box of half-size area around p. The reply uses the plugin-wide Removenear_Message
	 * with %amount% set to the number removed.
	 */
	public void removeNear(Player p,int area){
		int i = 0;
		List<EntityType> types = new ArrayList<EntityType>();
		List<EntityType> nontypes = new ArrayList<EntityType>();
		for(Entity e:p.getNearbyEntities(area, area, area)){
			if(types.contains(e.getType())){
				if(this.canRemove(e,p)){
					e.remove();
					i++;
				}
				continue;
			}else if(!nontypes.contains(e.getType())){
				if(this.getCanRemove(e.getType())){
					if(this.canRemove(e,p)){
					types.add(e.getType());
					e.remove();
					i++;
					}
				}else{
					nontypes.add(e.getType());
					continue;
				}
			}
		}
		types.clear();
		nontypes.clear();
		String message = ChatColor.translateAlternateColorCodes('&', WorldLagg.getInstance().getRemovenear().replaceAll("%amount%", new StringBuilder().append(i).toString()));
		p.sendMessage(message);
	}
	
	private void sendWarnMessage(int time){
		String message = ChatColor.translateAlternateColorCodes('&', this.warningmessage.replaceAll("%time%", new StringBuilder().append(time).toString()));
		for(Player p:this.world.getPlayers()){
			p.sendMessage(message);
		}
	}
	
	private void sendRemovalMessage(int amount){
		String message = ChatColor.translateAlternateColorCodes('&', this.broadcastmessage.replaceAll("%amount%", new StringBuilder().append(amount).toString()));
		for(Player p:this.world.getPlayers()){
			p.sendMessage(message);
		}
	}
	
	private void sendConsoleMessage(int amount){
		String message = ChatColor.translateAlternateColorCodes('&', this.consolemessage.replaceAll("%amount%", new StringBuilder().append(amount).toString()));
		Bukkit.getConsoleSender().sendMessage(message);
	}
	
}

/*
 * Tests drive the plugin end to end through a server object built in a temporary folder. start
 * creates that server with a version string and two worlds, then loads the compiled plugin
 * classes, and ticks calls server.tick the given number of times. Commands are dispatched as the
 * console or a joined player, and run returns what was printed during that one dispatch. Files
 * under plugins/WorldLagg are edited directly and taken in with the reload command; assertions
 * then read entity counts, loaded chunks and the saved YAML.
 */
package me.Taldavan.WorldLagg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test runs the plug-in on the stand-in server, loaded from its plugin.yml as the console
 * loads it, and acts as the console, a player or the game would, stepping ticks.
 */
class WorldLaggTest {
	/**
	 * JUnit gives each test a fresh directory; the TPS meter test reassigns folder so that edit
	 * writes into per-pass subfolders.
	 */
	@TempDir
	File folder;
	/**
	 * Every server built by start prints into this one buffer, so run must reset it first to
	 * return only the latest command's text.
	 */
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	standin.StandInServer server;
	World world, nether;
	
	@BeforeEach
	void start() throws Exception {
		start(folder, "1.7.2");
		// The plugin loads its worlds in a task delayed by one tick, so this tick makes the world
		// files exist before each test body runs.
		ticks(1);
	}
	
	/**
	 * Calling this again replaces server, world and nether, so the helpers then act on the new
	 * server; the version decides which entity types and spawn reasons are written, as the last
	 * test checks.
	 */
	private void start(File dir, String version) throws Exception {
		server = new standin.StandInServer(dir, new PrintStream(output, true));
		server.setVersion(version);
		world = server.createWorld("world");
		nether = server.createWorld("world_nether");
		server.loadPlugin(new File("target/classes"));
	}
	
	private void ticks(int count){
		for(int i = 0; i < count; i++){
			server.tick();
		}
	}
	
	private String run(CommandSender sender, String line){
		output.reset();
		server.dispatch(sender, line);
		return output.toString();
	}
	
	private String console(String line){
		return run(server.getConsoleSender(), line);
	}
	
	/**
	 * An absent file loads as an empty configuration, so isSet gives false and getBoolean gives
	 * false rather than throwing.
	 */
	private YamlConfiguration file(File dir, String name){
		return YamlConfiguration.loadConfiguration(new File(dir, "plugins/WorldLagg/" + name));
	}
	
	/** Sets paths to values in a file of the plug-in's folder, as an admin edits it. */
	private void edit(String name, Object... pathsAndValues) throws Exception {
		// The existing file is loaded first so keys not named here are kept; arguments come in
		// path, value pairs, and an odd count throws on the missing value.
		YamlConfiguration yml = file(folder, name);
		for(int i = 0; i < pathsAndValues.length; i += 2){
			yml.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
		}
		File file = new File(folder, "plugins/WorldLagg/" + name);
		file.getParentFile().mkdirs();
		yml.save(file);
	}
	
	private int count(World in, EntityType type){
		int i = 0;
		for(Entity e : in.getEntities()){
			if(e.getType() == type){
				i++;
			}
		}
		return i;
	}
	
	@Test
	void startWritesConfigAndOneTickLaterTheWorldFiles() throws Exception {
		// A separate folder holds no config.yml yet, so the plugin writes its default config and
		// starts from scratch.
		File dir = new File(folder, "fresh");
		start(dir, "1.7.2");
		assertTrue(file(dir, "config.yml").getBoolean("Enabled"));
		// Right after start the world file is still absent because world loading waits for the
		// first tick.
		assertFalse(new File(dir, "plugins/WorldLagg/worlds/world.yml").exists());
		ticks(1);
		YamlConfiguration yml = file(dir, "worlds/world.yml");
		assertEquals(300, yml.getInt("Time"));
		assertTrue(yml.isSet("Entities.Mobs.Zombie") && !yml.getBoolean("Entities.Mobs.Zombie"));
		assertTrue(yml.isSet("Deny.Reasons.NATURAL") && !yml.getBoolean("Deny.Reasons.NATURAL"));
		assertTrue(new File(dir, "plugins/WorldLagg/worlds/world_nether.yml").exists());
	}
	
	@Test
	void noArgumentListsTheSubcommands(){
		String out = console("worldlagg");
		assertTrue(out.contains("/worldlagg tps") && out.contains("/worldlagg removenear <>") && out.contains("/worldlagg toggle <>"), out);
	}
	
	@Test
	void tpsAndRamReportTheirFigures(){
		ticks(40);
		// The reply has the form "TPS : <number>", so the prefix is cut off before parsing.
		assertTrue(Double.parseDouble(console("worldlagg tps").trim().substring("TPS : ".length())) > 0);
		assertTrue(console("worldlagg ram").matches("(?s)RAM : \\d+MB/\\d+MB\n/worldlagg cleanram.*"));
	}
	
	@Test
	void cleanramIsForOperatorsAndNodeHolders(){
		assertEquals("Ram cleaned\n", console("worldlagg cleanram"));
		Player alex = server.join("Alex", world, 0, 64, 0);
		assertTrue(run(alex, "worldlagg cleanram").startsWith("[to Alex] You do not have the required permissions"));
	}
	
	@Test
	void disableStopsFilteringAndEnableBringsItBack() throws Exception {
		// spawn returns how many spawns were cancelled, so 0 here means the denied Creeper was let
		// through while the plugin is disabled, and 1 after enable means it was blocked again.
		edit("worlds/world.yml", "Deny.Mobs.Creeper", true);
		console("worldlagg reload");
		assertEquals("[WL] Disabled\n", console("worldlagg disable"));
		assertFalse(file(folder, "config.yml").getBoolean("Enabled"));
		assertEquals(0, server.spawn(world, EntityType.CREEPER, 1, 0, 64, 0, SpawnReason.NATURAL));
		assertTrue(console("worldlagg info world").startsWith("[WL] WorldLagg Is Disabled"));
		assertEquals("[WL] Enabled\n", console("worldlagg enable"));
		assertTrue(file(folder, "config.yml").getBoolean("Enabled"));
		assertEquals(1, server.spawn(world, EntityType.CREEPER, 1, 0, 64, 0, SpawnReason.NATURAL));
	}
	
	@Test
	void reloadTakesInAnEditedWorldFile() throws Exception {
		edit("worlds/world.yml", "Warning.Time", 7);
		assertEquals("[WL] Reloaded\n", console("worldlagg reload"));
		assertTrue(console("worldlagg info world").contains("\n -Time : 7\n"));
		edit("worlds/world.yml", "Deny.Mobs.Creeper", true);
		// With Enabled false the reload stops the world manager, so the Creeper denial set just
		// above is not applied.
		edit("config.yml", "Enabled", false);
		console("worldlagg reload");
		assertEquals(0, server.spawn(world, EntityType.CREEPER, 1, 0, 64, 0, SpawnReason.NATURAL));
	}
	
	@Test
	void infoShowsAWorldsSettings(){
		String out = console("worldlagg info world");
		assertTrue(out.contains("World : world\n -Limit : 10000\nEnabled : false\nBroadcast : true\n"), out);
		assertTrue(console("worldlagg info nowhere").startsWith("World nowhere not found."));
	}
	
	@Test
	void toggleFlipsAndSavesAWorld(){
		assertEquals("[WL] World world, Enabled : true\n", console("worldlagg toggle world"));
		assertTrue(file(folder, "worlds/world.yml").getBoolean("Enabled"));
		console("worldlagg disable");
		assertTrue(console("worldlagg toggle world").startsWith("[WL] WorldLagg Is Disabled"));
	}
	
	@Test
	void removeallClearsMarkedTypesInEnabledWorldsOnly() throws Exception {
		edit("worlds/world.yml", "Enabled", true, "Entities.Mobs.Zombie", true);
		edit("worlds/world_nether.yml", "Entities.Mobs.Zombie", true);
		console("worldlagg reload");
		// A null spawn reason skips the reason and chunk checks in the listener; the nether keeps
		// its Zombies because its world file leaves Enabled at the default false.
		server.spawn(world, EntityType.ZOMBIE, 3, 100, 64, 100, null);
		server.spawn(world, EntityType.COW, 2, 100, 64, 100, null);
		server.spawn(nether, EntityType.ZOMBIE, 3, 100, 64, 100, null);
		assertFalse(console("worldlagg removeall").contains("/worldlagg ["));
		assertEquals(0, count(world, EntityType.ZOMBIE));
		assertEquals(2, count(world, EntityType.COW));
		assertEquals(3, count(nether, EntityType.ZOMBIE));
	}
	
	@Test
	void removeTellsTheAmountAndSparesWhatStandsNextToAPlayer() throws Exception {
		edit("worlds/world.yml", "Entities.Mobs.Zombie", true);
		console("worldlagg reload");
		server.join("Steve", world, 0, 64, 0);
		server.spawn(world, EntityType.ZOMBIE, 3, 100, 64, 100, null);
		// This Zombie is inside the default area 2 box around Steve at the origin, so it is
		// spared, while the three at 100,64,100 are removed and reported to Steve and the console.
		server.spawn(world, EntityType.ZOMBIE, 1, 1, 64, 1, null);
		String out = console("worldlagg remove world");
		assertTrue(out.contains("[to Steve] 3 Entites removed in world: world\n") && out.contains("\n3 Entites removed in world: world\n"), out);
		assertEquals(1, count(world, EntityType.ZOMBIE));
	}
	
	@Test
	void unloadKeepsTheChunkWithAPlayerAndReportsTheCount(){
		server.join("Steve", world, 0, 64, 0);
		server.spawn(world, EntityType.COW, 1, 100, 64, 100, null);
		server.spawn(world, EntityType.COW, 1, -100, 64, 100, null);
		// The two Cows sit in two chunks away from Steve; both chunks unload, only his chunk stays
		// loaded, and the Cows are no longer counted.
		assertEquals("[WL] Unloaded 2 chunks in world : world\n", console("worldlagg unload world"));
		assertEquals(1, world.getLoadedChunks().length);
		assertEquals(0, count(world, EntityType.COW));
	}
	
	@Test
	void removenearClearsAroundThePlayerWithinItsBounds() throws Exception {
		edit("worlds/world.yml", "Entities.Mobs.Zombie", true);
		console("worldlagg reload");
		Player steve = server.join("Steve", world, 0, 64, 0);
		steve.setOp(true);
		server.spawn(world, EntityType.ZOMBIE, 2, 5, 64, 5, null);
		server.spawn(world, EntityType.ZOMBIE, 2, 50, 64, 50, null);
		// A box of half-size 10 around 0,64,0 reaches the Zombies at 5,64,5 but not those at
		// 50,64,50, so two are removed and two remain.
		assertEquals("[to Steve] 2 Entities removed near you.\n", run(steve, "worldlagg removenear 10"));
		assertEquals(2, count(world, EntityType.ZOMBIE));
		assertTrue(run(steve, "worldlagg removenear 1001").startsWith("[to Steve] [WL] Max area : 1000\n"));
		assertTrue(run(steve, "worldlagg removenear ten").startsWith("[to Steve] ten not a number\n"));
		assertTrue(console("worldlagg removenear 10").startsWith("Command cannot be run by console\n"));
		// None of the rejected commands removed anything.
		assertEquals(2, count(world, EntityType.ZOMBIE));
	}
	
	@Test
	void unknownSubcommandIsAnswered(){
		assertTrue(console("worldlagg frobnicate").startsWith("Unknown command"));
	}
	
	@Test
	void spawnsAreDeniedByTypeReasonAndChunkLimit() throws Exception {
		// With a chunk limit of 3, the first three NATURAL Zombies at 100,64,100 find 0, 1 and 2
		// counted and spawn; the fourth and fifth see 3 and are cancelled, giving 2, while
		// uncounted Cows are never cancelled.
		edit("worlds/world.yml", "Deny.Mobs.Creeper", true, "Deny.Reasons.SPAWNER", true, "Chunk_Limit.Limit", 3, "Chunk_Limit.Count.Mobs.Zombie", true);
		console("worldlagg reload");
		assertEquals(1, server.spawn(world, EntityType.CREEPER, 1, 0, 64, 0, SpawnReason.NATURAL));
		assertEquals(1, server.spawn(world, EntityType.ZOMBIE, 1, 0, 64, 0, SpawnReason.SPAWNER));
		assertEquals(2, server.spawn(world, EntityType.ZOMBIE, 5, 100, 64, 100, SpawnReason.NATURAL));
		assertEquals(0, server.spawn(world, EntityType.COW, 5, 200, 64, 200, SpawnReason.NATURAL));
	}
	
	@Test
	void timedClearWarnsThenRemovesAndTheWorldLimitClearsEarly() throws Exception {
		edit("worlds/world.yml", "Enabled", true, "Time", 12, "Warning.Time", 5, "Entities.Mobs.Zombie", true);
		console("worldlagg reload");
		server.join("Steve", world, 0, 64, 0);
		server.spawn(world, EntityType.ZOMBIE, 3, 100, 64, 100, null);
		output.reset();
		// The test expects one manager check per 20 ticks: seven checks take the counter from 12
		// to 5, which equals Warning.Time and sends the warning.
		ticks(20 * 7);
		assertEquals("[to Steve] Entites will be removed in 5 seconds.\n", output.toString());
		assertEquals(3, count(world, EntityType.ZOMBIE));
		// Five more checks bring the counter to 0, and the timed removal clears all three Zombies.
		ticks(20 * 5);
		assertEquals(0, count(world, EntityType.ZOMBIE));
		assertTrue(output.toString().contains("[to Steve] 3 Entites removed in world: world\n"));
		
		edit("worlds/world.yml", "Time", 300, "World_Limit.Limit", 3);
		console("worldlagg reload");
		server.spawn(world, EntityType.ZOMBIE, 3, 100, 64, 100, null);
		// Within five checks the counter reaches a multiple of 5, and three Zombies meet the world
		// limit of 3 at equality, so they are cleared long before Time.
		ticks(20 * 5);
		assertEquals(0, count(world, EntityType.ZOMBIE));
	}
	
	@Test
	void tpsMeterClearsAtEachCheckOnlyWhenTheTriggerIsReached() throws Exception {
		File base = folder;
		// Per the assertions, a trigger of Integer.MAX_VALUE is reached at every check and 0 never
		// is; each pass writes config.yml before start so the plugin reads that config instead of
		// its default.
		for(int trigger : new int[]{Integer.MAX_VALUE, 0}){
			folder = new File(base, "trigger" + trigger);
			edit("config.yml", "Enabled", true, "TPS_Meter.Enabled", true, "TPS_Meter.Check", 20, "TPS_Meter.Trigger", trigger);
			start(folder, "1.7.2");
			ticks(1);
			edit("worlds/world.yml", "Enabled", true, "Entities.Mobs.Zombie", true);
			console("worldlagg reload");
			for(int check = 0; check < 2; check++){
				server.spawn(world, EntityType.ZOMBIE, 2, 100, 64, 100, null);
				ticks(20);
				// With trigger 0 nothing is cleared, and Time 300 is far off, so each pass adds
				// two Zombies: 2, then 4.
				assertEquals(trigger > 0 ? 0 : 2 * (check + 1), count(world, EntityType.ZOMBIE));
				assertEquals(trigger > 0 ? 0 : 1, world.getLoadedChunks().length);
			}
		}
		folder = new File(base, "enabledLater");
		edit("config.yml", "Enabled", false, "TPS_Meter.Enabled", true, "TPS_Meter.Check", 20, "TPS_Meter.Trigger", Integer.MAX_VALUE);
		// The meter starts at enable time whatever the Enabled flag; the enable then disable that
		// follow must leave it stopped, so the Cow's chunk stays loaded through two checks.
		start(folder, "1.7.2");
		console("worldlagg enable");
		console("worldlagg disable");
		server.spawn(world, EntityType.COW, 1, 100, 64, 100, null);
		ticks(40);
		assertEquals(1, world.getLoadedChunks().length);
	}
	
	@Test
	void theServerVersionDecidesTypesAndReasons() throws Exception {
		YamlConfiguration current = file(folder, "worlds/world.yml");
		assertTrue(current.isSet("Entities.Passive.Horse") && current.isSet("Deny.Reasons.NETHER_PORTAL"));
		File dir = new File(folder, "old");
		start(dir, "1.4.7");
		ticks(1);
		YamlConfiguration old = file(dir, "worlds/world.yml");
		// The 1.4.7 server gives neither Horse nor NETHER_PORTAL entries, while Bat is still
		// written.
		assertFalse(old.isSet("Entities.Passive.Horse") || old.isSet("Deny.Reasons.NETHER_PORTAL"));
		assertTrue(old.isSet("Entities.Passive.Bat"));
	}
}

// Stand-in for the Bukkit API: runs tasks on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private long tick;
	private int lastId;
	
	private static class Task {
		final Runnable task;
		final long period;
		long next;
		
		Task(Runnable task, long next, long period){
			this.task = task;
			this.next = next;
			this.period = period;
		}
	}
	
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period){
		return schedule(task, delay, Math.max(1, period));
	}
	
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay){
		return schedule(task, delay, 0);
	}
	
	private int schedule(Runnable task, long delay, long period){
		tasks.put(++lastId, new Task(task, tick + Math.max(1, delay), period));
		return lastId;
	}
	
	public void cancelTask(int id){
		tasks.remove(id);
	}
	
	/** One server tick: runs every task that is due, in the order they were scheduled. */
	public void tick(){
		tick++;
		for(Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())){
			Task task = entry.getValue();
			if(tasks.get(entry.getKey()) != task || task.next > tick){
				continue;
			}
			if(task.period > 0){
				task.next += task.period;
			}else{
				tasks.remove(entry.getKey());
			}
			// An exception from a task leaves tick and skips the remaining tasks; Bukkit's
			// scheduler logs it and runs the others.
			task.task.run();
		}
	}
}

package me.Taldavan.WorldLagg;

/**
 * Runs every tick and records when each tick ran. getTPS gives the ticks per second over the
 * recent ticks.
 */
public class Lag implements Runnable{
	private long[] ticks = new long[100];
	private int count;
	
	public Lag(){
		WorldLagg.getInstance().setLag(this);
	}
	
	public void run(){
		ticks[count % ticks.length] = System.nanoTime();
		count++;
	}
	
	/**
	 * Before two ticks have been recorded there is nothing to measure, so the server's full 20 TPS
	 * is given.
	 */
	public double getTPS(){
		if(count < 2){
			return 20;
		}
		int span = Math.min(count, ticks.length) - 1;
		long first = ticks[(count - 1 - span) % ticks.length];
		long last = ticks[(count - 1) % ticks.length];
		return span * 1000000000.0 / (last - first);
	}

}

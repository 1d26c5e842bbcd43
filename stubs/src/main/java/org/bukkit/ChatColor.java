// Stand-in for the Bukkit API: chat colour codes.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), STRIKETHROUGH('m'), RESET('r'), GOLD('6'), AQUA('b'), RED('c'), BLUE('9');
	
	private final char code;
	
	ChatColor(char code){
		this.code = code;
	}
	
	public String toString(){
		return "\u00A7" + code;
	}
	
	/** Turns altChar followed by a colour or format code into a real colour code. */
	public static String translateAlternateColorCodes(char altChar, String text){
		return text.replaceAll("(?i)" + java.util.regex.Pattern.quote(String.valueOf(altChar)) + "([0-9a-fk-or])", "\u00A7$1");
	}
	
	public static String stripColor(String text){
		return text.replaceAll("\u00A7.", "");
	}
}

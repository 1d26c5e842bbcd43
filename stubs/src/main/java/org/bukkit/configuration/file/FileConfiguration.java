// Stand-in for the Bukkit API: settings in nested sections, reached by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
	protected Map<String, Object> root = new LinkedHashMap<String, Object>();
	
	public abstract void save(File file) throws IOException;
	
	/**
	 * Reads only the values set here; Bukkit's sections also fall back to defaults, which this
	 * stub does not keep.
	 */
	private Object get(String path){
		Object node = root;
		for(String key : path.split("\\.")){
			if(!(node instanceof Map)){
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}
	
	public boolean isSet(String path){
		return get(path) != null;
	}
	
	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}
	
	public int getInt(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
	
	public String getString(String path){
		Object value = get(path);
		return value == null || value instanceof Map ? null : value.toString();
	}
	
	/** A null value removes the path. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> node = root;
		for(int i = 0; i < keys.length - 1; i++){
			Object child = node.get(keys[i]);
			if(!(child instanceof Map)){
				if(value == null){
					return;
				}
				child = new LinkedHashMap<String, Object>();
				node.put(keys[i], child);
			}
			node = (Map<String, Object>) child;
		}
		if(value == null){
			node.remove(keys[keys.length - 1]);
		}else{
			node.put(keys[keys.length - 1], value);
		}
	}
}

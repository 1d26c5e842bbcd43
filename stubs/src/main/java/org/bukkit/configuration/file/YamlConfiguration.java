// Stand-in for the Bukkit API: a FileConfiguration read from and written to YAML with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	
	/** An absent or unreadable file gives an empty configuration. */
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file){
		YamlConfiguration config = new YamlConfiguration();
		if(file.exists()){
			try(Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)){
				Object data = new Yaml().load(in);
				// A top level that is not a map gives an empty configuration without the error
				// Bukkit logs.
				if(data instanceof Map){
					config.root = (Map<String, Object>) data;
				}
			}catch(Exception e){
				Logger.getLogger("Minecraft").severe("Cannot load " + file + ": " + e);
			}
		}
		return config;
	}
	
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// No parent folders are made, unlike Bukkit.
		try(Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)){
			new Yaml(options).dump(root, out);
		}
	}
}

package net.lorratra.bukkitinstall.databases;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.lorratra.bukkitinstall.StaticVariables;
import net.lorratra.bukkitinstall.api.databases.PluginDatabase;
import net.lorratra.bukkitinstall.api.databases.PluginDescription;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * The plugins of BukGet's API1.
 */
public class BukGetDatabase implements PluginDatabase {
	
	@Override
	public String getName() {
		return "bukget";
	}
	
	@Override
	public PluginDescription getPlugin(String pluginName) throws IOException {
		return this.getPlugin(pluginName, "latest");
	}
	
	@Override
	public PluginDescription getPlugin(String pluginName, String version) throws IOException {
		JsonElement answer = this.request(StaticVariables.getInformationURI(pluginName, version));
		if (answer == null)
			return null;
		
		JsonObject plugin = answer.getAsJsonObject();
		JsonArray versions = plugin.getAsJsonArray("versions");
		if (versions.size() == 0)
			return null;
		
		JsonObject found = versions.get(0).getAsJsonObject();
		return new PluginDescription(plugin.get("plugin_name").getAsString(), found.get("name").getAsString(), found.get("filename").getAsString(), found.get("dl_link").getAsString());
	}
	
	@Override
	public List<PluginDescription> searchPlugins(String query) throws IOException {
		List<PluginDescription> result = new ArrayList<>();
		JsonElement slugs = this.request(new URL(String.format(StaticVariables.SEARCH_FORMAT, URLEncoder.encode(query, "UTF-8"))));
		if (slugs == null)
			return result;
		
		for (JsonElement slug : slugs.getAsJsonArray()) {
			PluginDescription description = this.getPlugin(slug.getAsString());
			if (description != null)
				result.add(description);
		}
		return result;
	}
	
	/**
	 * @return The JSON answer, or null when BukGet doesn't know it.
	 */
	private JsonElement request(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
			return null;
		
		try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader);
		} catch (JsonParseException | IllegalStateException e) {
			throw new IOException("Invalid answer of BukGet: " + url, e);
		}
	}
}

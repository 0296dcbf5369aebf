package net.lorratra.bukkitinstall;

import java.net.MalformedURLException;
import java.net.URL;

public class StaticVariables {
	
	/**
	 * Used when constructing the URL.
	 * - This also defines the base URL.
	 */
	public static final String URL_FORMAT = "http://api.bukget.org/1/plugin/%s/%s/";
	
	/**
	 * Used when searching plugins by their name.
	 */
	public static final String SEARCH_FORMAT = "http://api.bukget.org/1/search/name/like/%s";
	
	/**
	 * Returns the information URI for a plugin.
	 */
	public static URL getInformationURI(String pluginname, String version) {
		try {
			return new URL(String.format(URL_FORMAT, pluginname.toLowerCase(), version.toLowerCase()));
		} catch (MalformedURLException e) {
			return null;
		}
	}

}

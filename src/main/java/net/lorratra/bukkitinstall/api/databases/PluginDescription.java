package net.lorratra.bukkitinstall.api.databases;

/**
 * What a database knows of one version of a plugin.
 */
public class PluginDescription {
	
	private String name;
	
	private String version;
	
	private String fileName;
	
	private String download;
	
	public PluginDescription(String name, String version, String fileName, String download) {
		this.name = name;
		this.version = version;
		this.fileName = fileName;
		this.download = download;
	}
	
	/**
	 * @return The name of the plugin.
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * @return The version.
	 */
	public String getVersion() {
		return this.version;
	}
	
	/**
	 * @return The name of its file: a jar, or a zip holding the jar.
	 */
	public String getFileName() {
		return this.fileName;
	}
	
	/**
	 * @return The URL that the file is downloaded from.
	 */
	public String getDownload() {
		return this.download;
	}
}

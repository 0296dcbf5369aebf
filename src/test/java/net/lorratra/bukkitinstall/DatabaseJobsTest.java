package net.lorratra.bukkitinstall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.lorratra.bukkitinstall.api.PluginList;
import net.lorratra.bukkitinstall.api.PluginSearcher;
import net.lorratra.bukkitinstall.api.databases.PluginDatabase;
import net.lorratra.bukkitinstall.api.databases.PluginDescription;

import org.bukget.BukGetServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class DatabaseJobsTest extends ServerTest {
	
	private static final File BUKGET = new File("bukget");
	
	private static int port;
	
	@BeforeAll
	public static void startBukGet() throws IOException {
		delete(BUKGET);
		delete(new File("D.txt"));
		write(new File(BUKGET, "A-1.0.jar"), plugin("A", "1.0", ""));
		write(new File(BUKGET, "A-2.0.jar"), plugin("A", "2.0", ""));
		write(new File(BUKGET, "B.jar"), plugin("B", "1.0", "depend: [A]"));
		write(new File(BUKGET, "C.jar"), plugin("C", "1.0", "softdepend: [A]"));
		write(new File(BUKGET, "D.zip"), zip("D.jar", plugin("D", "1.0", ""), "Other.jar", plugin("Other", "1.0", ""), "D/data.txt", "data", "D/../../D.txt", "out"));
		write(new File(BUKGET, "CraftBukkitUpToDate.jar"), plugin("CraftBukkitUpToDate", "1.0", ""));
		write(new File(BUKGET, "X.jar"), plugin("X", "1.0", ""));
		port = new BukGetServer(BUKGET, 0).getPort();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}
	
	private static boolean installed(String... names) {
		for (String name : names) {
			if (!new File(PLUGINS, name).exists())
				return false;
		}
		return true;
	}
	
	@Test
	public void searchListsMatchesByPage() {
		this.start();
		String found = this.run("binst search a");
		
		assertTrue(found.contains("A 2.0") && found.contains("CraftBukkitUpToDate 1.0") && !found.contains("B 1.0"), found);
		assertTrue(this.run("binst search a 2").contains("No plugins found."));
	}
	
	@Test
	public void installBringsHardDependencies() {
		this.start();
		this.run("binst install B");
		
		assertTrue(installed("B.jar", "A-2.0.jar"));
		assertTrue(this.run("binst list").contains("B 1.0 UNLOADED"));
	}
	
	@Test
	public void installReadsEveryKindOfEntry() {
		this.start();
		
		assertTrue(this.run("binst install nosuch").contains("Plugin not found..."));
		this.run("binst install -s C");
		assertTrue(installed("C.jar", "A-2.0.jar"));
		assertTrue(new File(PLUGINS, "A-2.0.jar").delete());
		this.run("binst install A:1.0", "binst install D");
		assertTrue(installed("A-1.0.jar", "D.jar", "Other.jar", "D/data.txt"));
		assertFalse(new File("D.txt").exists());
		this.run("binst install u@A");
		assertTrue(this.run("binst list").contains("A 2.0") && !installed("A-2.0.jar"));
		assertTrue(new File(PLUGINS, "D.jar").delete() && new File(PLUGINS, "Other.jar").delete());
		this.run("binst install i@D", "binst install http://localhost:" + port + "/download/X.jar");
		assertTrue(installed("D.jar", "X.jar"));
		assertFalse(installed("Other.jar"));
	}
	
	@Test
	public void checkAndUpdateFindNewerVersions() throws IOException {
		write(new File(PLUGINS, "Lib.jar"), zip("a.txt", "no plugin.yml"));
		this.start();
		this.run("binst install A:1.0");
		
		assertTrue(this.run("binst check").contains("  A"));
		assertTrue(this.run("binst check nosuch").contains("Unknown plugin: nosuch"));
		this.run("binst update");
		assertTrue(this.run("binst list").contains("A 2.0 UNLOADED"));
		assertTrue(installed("A-1.0.jar"));
		assertTrue(this.run("binst check A").contains("All plugins are up to date."));
	}
	
	@Test
	public void uninstallTakesHardDependentsAndReloadsSoftOnes() throws IOException {
		write(new File(PLUGINS, "A.jar"), plugin("A", "1.0", ""));
		write(new File(PLUGINS, "B.jar"), plugin("B", "1.0", "depend: [A]"));
		write(new File(PLUGINS, "C.jar"), plugin("C", "1.0", "softdepend: [A]"));
		this.start();
		this.run("binst uninstall A");
		
		assertFalse(installed("A.jar") || installed("B.jar"));
		assertTrue(this.run("binst list").contains("C 1.0 ACTIVATED"));
	}
	
	@Test
	public void migrateRemovesCraftBukkitUpToDate() throws IOException {
		write(new File(PLUGINS, "CraftBukkitUpToDate.jar"), plugin("CraftBukkitUpToDate", "1.0", ""));
		this.start();
		
		assertTrue(this.run("binst migrate craftbukkituptodate").contains("Migration finished."));
		assertFalse(installed("CraftBukkitUpToDate.jar"));
		assertTrue(this.run("binst migrate craftbukkituptodate").contains("Migration failed."));
		assertTrue(this.run("binst migrate nosuch").contains("Migration failed."));
	}
	
	@Test
	public void dependenciesAreFoundTransitively() throws IOException {
		File a = write(new File(PLUGINS, "A.jar"), plugin("A", "1.0", ""));
		File b = write(new File(PLUGINS, "B.jar"), plugin("B", "1.0", "depend: [A]"));
		File e = write(new File(PLUGINS, "E.jar"), plugin("E", "1.0", "depend: [B]\nsoftdepend: [C]"));
		File c = write(new File(PLUGINS, "C.jar"), plugin("C", "1.0", "softdepend: [E]"));
		this.start();
		PluginList list = BukkitInstallPlugin.getInstance().getPluginList();
		
		assertEquals(new HashSet<>(Arrays.asList(e, b, a)), new HashSet<>(list.getAllDependencies("E")));
		assertEquals(new HashSet<>(Arrays.asList(e, b, a, c)), new HashSet<>(list.getAllDependencies("E", true)));
		assertEquals(new HashSet<>(Arrays.asList(b, e)), new HashSet<>(list.getAllHardDependentPlugins("A")));
	}
	
	@Test
	public void databasesAreAskedInTheConfiguredOrder() throws IOException {
		write(new File(PLUGINS, "BukkitInstall/config.yml"), "databases: [second, first]".getBytes());
		this.start();
		PluginSearcher searcher = BukkitInstallPlugin.getInstance().getPluginSearcher();
		searcher.registerDatabase(new Database("first"));
		searcher.registerDatabase(new Database("second"));
		
		assertEquals("second", searcher.getDescription("P").getVersion());
		write(new File(PLUGINS, "BukkitInstall/config.yml"), "databases: [first]".getBytes());
		this.run("binst reload");
		assertEquals("first", searcher.getDescription("P").getVersion());
	}
	
	/**
	 * A database that knows every plugin, in a version named as itself.
	 */
	private static class Database implements PluginDatabase {
		private String name;
		
		Database(String name) { this.name = name; }
		
		public String getName() { return this.name; }
		
		public PluginDescription getPlugin(String pluginName) { return new PluginDescription(pluginName, this.name, "P.jar", "http://localhost/P.jar"); }
		
		public PluginDescription getPlugin(String pluginName, String version) { return this.getPlugin(pluginName); }
		
		public List<PluginDescription> searchPlugins(String query) { return null; }
	}
}

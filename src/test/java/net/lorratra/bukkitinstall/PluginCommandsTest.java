package net.lorratra.bukkitinstall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import net.lorratra.bukkitinstall.commands.VanillaPluginListing;

import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class PluginCommandsTest extends ServerTest {
	
	private static final File AUTOLOAD = new File(PLUGINS, "BukkitInstall/plugins");
	
	@BeforeEach
	public void writePlugins() throws IOException {
		write(new File(PLUGINS, "P1.jar"), plugin("P1", "1.0", ""));
		write(new File(AUTOLOAD, "P2.jar"), plugin("P2", "1.0", ""));
	}
	
	@Test
	public void listShowsEveryDirectoryWithStates() throws IOException {
		this.start();
		write(new File(PLUGINS, "P3.jar"), plugin("P3", "1.0", ""));
		String list = this.run("binst list");
		
		assertTrue(list.contains("P1 1.0 ACTIVATED"), list);
		assertTrue(list.contains("P2 1.0 ACTIVATED"), list);
		assertTrue(list.contains("P3 1.0 UNLOADED"), list);
		assertEquals(list, this.run("plugins"));
		
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent("/pl");
		new VanillaPluginListing().onPlayerCommand(event);
		assertEquals("/bukkitinstall list", event.getMessage());
	}
	
	@Test
	public void commandsMovePluginsBetweenStates() throws IOException {
		this.start();
		File file = write(new File(PLUGINS, "P3.jar"), plugin("P3", "1.0", ""));
		
		assertTrue(this.run("binst load P3", "binst list").contains("P3 1.0 DEACTIVATED"));
		assertTrue(this.run("binst enable P3", "binst list").contains("P3 1.0 ACTIVATED"));
		assertTrue(this.run("binst disable P3", "binst list").contains("P3 1.0 DEACTIVATED"));
		assertTrue(this.run("binst unload P3", "binst list").contains("P3 1.0 UNLOADED"));
		assertTrue(file.delete());
		assertTrue(this.run("binst unload P1", "binst enable P1", "binst list").contains("P1 1.0 ACTIVATED"));
	}
	
	@Test
	public void wrongUsesAreAnswered() throws IOException {
		write(new File(PLUGINS, "Lib.jar"), zip("a.txt", "no plugin.yml"));
		this.start();
		
		assertTrue(this.run("binst enable nosuch").contains("Unknown plugin: nosuch"));
		assertTrue(this.run("binst enable").contains("Usage: /binst enable <plugin>"));
		assertTrue(this.run("binst").contains("/binst unload <plugin>"));
	}
	
	@Test
	public void tabCompletesPluginNames() {
		this.start();
		String completions = this.run("binst enable \t");
		
		assertTrue(completions.contains("P1") && completions.contains("P2") && completions.contains("BukkitInstall"), completions);
	}
	
	@Test
	public void configurationDecidesAutoloadAndDirectories() throws IOException {
		File config = write(new File(PLUGINS, "BukkitInstall/config.yml"), "features: []\n".getBytes());
		this.start();
		assertTrue(this.run("binst list").contains("P2 1.0 UNLOADED"));
		
		write(config, "directories:\n  directories: [plugins]\n".getBytes());
		String list = this.run("binst reload", "binst list");
		assertTrue(list.contains("P1 1.0 ACTIVATED"), list);
		assertFalse(list.contains("P2"), list);
	}
}

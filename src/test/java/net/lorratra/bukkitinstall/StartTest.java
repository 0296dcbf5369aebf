package net.lorratra.bukkitinstall;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;

public class StartTest extends ServerTest {
	
	@Test
	public void consoleRunsItsLinesUntilStop() throws IOException {
		this.start();
		this.server.console(new ByteArrayInputStream("binst\nstop\nbinst list\n".getBytes()));
		String console = this.run();
		
		assertTrue(console.contains("/binst install [-s] [-i] <plugin>..."), console);
		assertFalse(console.contains("ACTIVATED"), console);
		assertFalse(BukkitInstallPlugin.getInstance().isEnabled());
		try (JarFile jar = new JarFile(System.getProperty("bukkitinstall.jar"))) {
			byte[] defaults = jar.getInputStream(jar.getEntry("config.yml")).readAllBytes();
			assertArrayEquals(defaults, Files.readAllBytes(new File(PLUGINS, "BukkitInstall/config.yml").toPath()));
		}
	}
}

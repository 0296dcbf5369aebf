package net.lorratra.bukkitinstall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bukkit.craftbukkit.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs the stand-in server in the working folder, target/server, with the built BukkitInstall.jar in plugins/.
 */
public abstract class ServerTest {
	
	protected static final File PLUGINS = new File("plugins");
	
	protected CraftServer server;
	
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	
	private int read;
	
	@BeforeEach
	public void installBukkitInstall() throws IOException {
		delete(PLUGINS);
		write(new File(PLUGINS, "BukkitInstall.jar"), Files.readAllBytes(Paths.get(System.getProperty("bukkitinstall.jar"))));
	}
	
	@AfterEach
	public void stopServer() {
		if (this.server != null)
			this.server.stop();
	}
	
	protected void start() {
		this.server = new CraftServer(new PrintStream(this.out, true));
		this.server.start();
	}
	
	/**
	 * Runs console lines one after another, each until its tasks are done.
	 * @return What the console printed since the last call.
	 */
	protected String run(String... lines) {
		for (String line : lines) {
			this.server.dispatchCommand(line);
			this.server.runTasks();
		}
		String text = this.out.toString();
		String result = text.substring(this.read);
		this.read = text.length();
		return result;
	}
	
	protected static File write(File file, byte[] content) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return file;
	}
	
	/**
	 * @return A plugin jar whose plugin.yml has these values, and more lines.
	 */
	protected static byte[] plugin(String name, String version, String more) throws IOException {
		return zip("plugin.yml", "name: " + name + "\nversion: '" + version + "'\nmain: " + TestPlugin.class.getName() + "\n" + more);
	}
	
	/**
	 * @param entries Names, each followed by its content: a String or a byte[].
	 */
	protected static byte[] zip(Object... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry((String) entries[i]));
				zip.write(entries[i + 1] instanceof String ? ((String) entries[i + 1]).getBytes(StandardCharsets.UTF_8) : (byte[]) entries[i + 1]);
			}
		}
		return bytes.toByteArray();
	}
	
	protected static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		file.delete();
	}
}

// Stand-in for BukGet's API1 (api.bukget.org, now gone), not the real service: it serves the plug-in files of one folder.
package org.bukget;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.maven.artifact.versioning.ComparableVersion;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.PluginDescriptionFile;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers GET /1/plugin/{slug}/{version or latest}/, GET /1/search/name/like/{value} and GET /download/{file},
 * from the jars (and zips whose first top-level jar is the plug-in) of a folder, read anew for every request.
 * Proxied requests reach it too: a client with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT asks it for api.bukget.org.
 */
public final class BukGetServer {
	private final File folder;

	private final HttpServer server;

	public BukGetServer(File folder, int port) throws IOException {
		this.folder = folder;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.server.createContext("/", this::handle);
		this.server.start();
	}

	public int getPort() {
		return this.server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		Map<String, List<Map<String, Object>>> plugins = this.index();
		Object answer = null;
		byte[] body = null;
		if (path.length == 5 && path[1].equals("1") && path[2].equals("plugin")) {
			for (Map.Entry<String, List<Map<String, Object>>> plugin : plugins.entrySet()) {
				if (!plugin.getKey().toLowerCase().equals(path[3]))
					continue;
				Map<String, Object> found = null;
				for (Map<String, Object> version : plugin.getValue()) {
					ComparableVersion name = new ComparableVersion((String) version.get("name"));
					if (path[4].equals("latest") ? found == null || name.compareTo(new ComparableVersion((String) found.get("name"))) > 0 : name.toString().equalsIgnoreCase(path[4]))
						found = version;
				}
				if (found != null)
					answer = Map.of("name", path[3], "plugin_name", plugin.getKey(), "versions", List.of(found));
			}
		} else if (path.length == 6 && String.join("/", Arrays.copyOf(path, 5)).equals("/1/search/name/like")) {
			List<String> slugs = new ArrayList<>();
			for (String name : plugins.keySet()) {
				if (name.toLowerCase().contains(path[5].toLowerCase()))
					slugs.add(name.toLowerCase());
			}
			answer = slugs;
		} else if (path.length == 3 && path[1].equals("download") && new File(this.folder, path[2]).isFile()) {
			body = Files.readAllBytes(new File(this.folder, path[2]).toPath());
		}
		if (answer != null)
			body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private Map<String, List<Map<String, Object>>> index() throws IOException {
		Map<String, List<Map<String, Object>>> plugins = new TreeMap<>();
		File[] files = this.folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			PluginDescriptionFile description;
			try (InputStream in = new FileInputStream(file)) {
				description = describe(in, file.getName().endsWith(".zip"));
			} catch (IOException | InvalidDescriptionException e) {
				continue;
			}
			if (description == null)
				continue;
			Map<String, Object> version = new LinkedHashMap<>();
			version.put("name", description.getVersion());
			version.put("filename", file.getName());
			version.put("dl_link", "http://localhost:" + this.getPort() + "/download/" + file.getName());
			version.put("hard_dependencies", description.getDepend() == null ? List.of() : description.getDepend());
			version.put("soft_dependencies", description.getSoftDepend() == null ? List.of() : description.getSoftDepend());
			plugins.computeIfAbsent(description.getName(), name -> new ArrayList<>()).add(version);
		}
		return plugins;
	}

	private static PluginDescriptionFile describe(InputStream in, boolean zip) throws IOException, InvalidDescriptionException {
		ZipInputStream entries = new ZipInputStream(in);
		for (ZipEntry entry; (entry = entries.getNextEntry()) != null; ) {
			if (!zip && entry.getName().equals("plugin.yml"))
				return new PluginDescriptionFile(entries);
			if (zip && entry.getName().endsWith(".jar") && !entry.getName().contains("/"))
				return describe(entries, false);
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		BukGetServer server = new BukGetServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8642);
		System.out.println("BukGet stand-in serving " + args[0] + " on port " + server.getPort());
	}
}

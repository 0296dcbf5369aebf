package net.lorratra.bukkitinstall.tasks;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads a URL into a file.
 */
public class DownloadTask implements InstallTask<File> {
	
	private File file;
	
	private URL url;
	
	public DownloadTask(File file, URL url) {
		this.file = file;
		this.url = url;
	}
	
	/**
	 * @return The file.
	 * @throws IOException The download failed; FileNotFoundException when the URL has no file.
	 */
	@Override
	public File run() throws IOException {
		try (InputStream in = this.url.openStream()) {
			Files.copy(in, this.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return this.file;
	}
}

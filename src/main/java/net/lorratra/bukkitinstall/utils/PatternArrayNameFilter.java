package net.lorratra.bukkitinstall.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the file names that any of its patterns finds.
 */
public class PatternArrayNameFilter implements FilenameFilter {
	
	private Pattern[] patterns;
	
	public PatternArrayNameFilter(Pattern[] patterns) {
		this.patterns = patterns;
	}
	
	@Override
	public boolean accept(File dir, String name) {
		for (Pattern pattern : this.patterns) {
			if (pattern.matcher(name).find())
				return true;
		}
		return false;
	}
}

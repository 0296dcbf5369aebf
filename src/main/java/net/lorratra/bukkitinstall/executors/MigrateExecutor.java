/*
 * Keeps one shared registry of migrators, reached through getInstance and keyed by lowercased
 * name. registerMigrator fills the map. migrate lowercases the requested name, looks it up and
 * hands the sender and arguments to the migrator's execute method.
 */
package net.lorratra.bukkitinstall.executors;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.lorratra.bukkitinstall.MessageReceiver;
import net.lorratra.bukkitinstall.api.Migrator;

public final class MigrateExecutor {

	private Map<String, Migrator> migrators = new HashMap<String, Migrator>();

	private MigrateExecutor() {
	}

	/**
	 * Migrators with a null name are ignored. A later migrator whose lowercased name matches an
	 * earlier one replaces it.
	 */
	public void registerMigrator(Migrator migrator) {
		if (migrator.getName() == null)
			return;
		this.migrators.put(migrator.getName().toLowerCase(), migrator);
	}

	public void removeMigrator(String name) {
		this.migrators.remove(name);
	}

	public void migrate(MessageReceiver sender, String name, String[] arguments) throws IOException {
		Migrator migrator = this.migrators.get(name.toLowerCase());
		// An unknown name is reported as FileNotFoundException, an IOException, so callers handle
		// it together with failures from execute.
		if (migrator == null)
			throw new FileNotFoundException("migrators is not known.");

		migrator.execute(sender, arguments);
	}

	private final static MigrateExecutor INSTANCE = new MigrateExecutor();

	public static MigrateExecutor getInstance() {
		return INSTANCE;
	}

}

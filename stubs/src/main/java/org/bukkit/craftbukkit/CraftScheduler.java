// Stand-in for the Minecraft server (CraftBukkit), not the real one: a console that loads and runs Bukkit plug-ins.
package org.bukkit.craftbukkit;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Queues tasks for the main thread, which runMainThread runs, and runs async tasks on a pool.
 */
public final class CraftScheduler implements BukkitScheduler {
	private final BlockingQueue<Runnable> mainThread = new LinkedBlockingQueue<>();

	private final ExecutorService async = Executors.newCachedThreadPool();

	private final AtomicInteger running = new AtomicInteger();

	@Override
	public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
		FutureTask<T> future = new FutureTask<>(task);
		this.mainThread.add(future);
		return future;
	}

	@Override
	public void runTask(Plugin plugin, Runnable task) {
		this.mainThread.add(task);
	}

	@Override
	public void runTaskAsynchronously(final Plugin plugin, final Runnable task) {
		this.running.incrementAndGet();
		this.async.execute(() -> {
			try {
				task.run();
			} catch (Throwable t) {
				plugin.getLogger().log(Level.WARNING, "Plugin " + plugin.getName() + " generated an exception while executing task", t);
			} finally {
				this.running.decrementAndGet();
			}
		});
	}

	// Runs the main thread's tasks on the calling thread until none is queued and none runs in the background.
	public void runMainThread() {
		while (true) {
			Runnable task;
			try {
				task = this.mainThread.poll(20, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				return;
			}
			if (task != null) {
				try {
					task.run();
				} catch (RuntimeException e) {
					Logger.getLogger("Minecraft").log(Level.SEVERE, "A task on the main thread failed", e);
				}
			} else if (this.running.get() == 0 && this.mainThread.isEmpty()) {
				return;
			}
		}
	}

	void shutdown() {
		this.async.shutdown();
	}
}

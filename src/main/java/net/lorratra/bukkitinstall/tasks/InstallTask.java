package net.lorratra.bukkitinstall.tasks;

public interface InstallTask<T> {
	public T run() throws Exception;
}

package net.lorratra.bukkitinstall.tasks;

/**
 * A simple installation task.
 *
 * @param <T> The return type of this install task.
 */
public interface InstallTask<T> {
    /**
     * Runs the Installation task.
     *
     * @return the return value.
     * @throws Exception if the task fails.
     */
    public T run() throws Exception;
}

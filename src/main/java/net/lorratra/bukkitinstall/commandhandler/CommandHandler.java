package net.lorratra.bukkitinstall.commandhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Runs the methods marked by {@link Command}, and their {@link SubCommand}s.
 */
public class CommandHandler {
	
	private Plugin plugin;
	
	/**
	 * The registered commands with the objects that they belong to.
	 */
	private Map<Method, Object> commands = new LinkedHashMap<>();
	
	public CommandHandler(Plugin plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Registers the commands of an object.
	 * @param commands The object whose methods are marked by {@link Command}.
	 */
	public void registerCommands(Object commands) {
		for (Method method : commands.getClass().getMethods()) {
			if (method.isAnnotationPresent(Command.class))
				this.commands.put(method, commands);
		}
	}
	
	/**
	 * @return The registered commands.
	 */
	public List<Command> getCommands() {
		List<Command> result = new ArrayList<>();
		for (Method method : this.commands.keySet()) {
			result.add(method.getAnnotation(Command.class));
		}
		return result;
	}
	
	/**
	 * Runs the command that is named as the Bukkit command.
	 * @return Whether such a command is registered.
	 */
	public boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {
		Method method = this.getCommand(command.getName(), new Class<?>[] { Object.class });
		if (method == null)
			return false;
		
		this.execute(method, sender, args);
		return true;
	}
	
	private Method getCommand(String name, Class<?>[] classes) {
		for (Map.Entry<Method, Object> entry : this.commands.entrySet()) {
			if (!entry.getKey().getAnnotation(Command.class).value().equalsIgnoreCase(name))
				continue;
			
			for (Class<?> cls : classes) {
				if (cls.isInstance(entry.getValue()))
					return entry.getKey();
			}
		}
		return null;
	}
	
	private void execute(Method method, CommandSender sender, String[] args) {
		Command info = method.getAnnotation(Command.class);
		if (!info.permission().isEmpty() && !sender.hasPermission(info.permission())) {
			sender.sendMessage(ChatColor.RED + "You don't have permission to do this.");
			return;
		}
		
		if (args.length < info.min()) {
			sender.sendMessage(ChatColor.RED + "Usage: " + info.usage());
			return;
		}
		
		SubCommand sub = method.getAnnotation(SubCommand.class);
		if (sub == null) {
			this.invoke(method, sender, args);
			return;
		}
		
		Method child = args.length == 0 ? null : this.getCommand(args[0], sub.value());
		if (child == null) {
			if (sub.time() == CallTime.FALLBACK)
				this.invoke(method, sender, args);
			else
				sender.sendMessage(ChatColor.RED + "Usage: " + info.usage());
			return;
		}
		
		if (sub.time() == CallTime.PRE)
			this.invoke(method, sender, args);
		this.execute(child, sender, Arrays.copyOfRange(args, 1, args.length));
		if (sub.time() == CallTime.POST)
			this.invoke(method, sender, args);
	}
	
	private void invoke(Method method, CommandSender sender, String[] args) {
		try {
			method.invoke(this.commands.get(method), sender, args);
		} catch (IllegalAccessException | InvocationTargetException e) {
			sender.sendMessage(ChatColor.RED + "An internal error occurred.");
			this.plugin.getLogger().log(Level.SEVERE, "Command failed: " + method.getName(), e);
		}
	}
}

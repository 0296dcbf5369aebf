package net.lorratra.bukkitinstall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lorratra.bukkitinstall.commandhandler.CallTime;
import net.lorratra.bukkitinstall.commandhandler.Command;
import net.lorratra.bukkitinstall.commandhandler.CommandHandler;
import net.lorratra.bukkitinstall.commandhandler.SubCommand;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;

public class CommandHandlerTest {
	
	public static class Probe {
		private List<String> calls = new ArrayList<>();
		
		@Command("pre")
		@SubCommand(value = Probe.class, time = CallTime.PRE)
		public void pre(CommandSender sender, String[] args) { this.calls.add("pre"); }
		
		@Command("post")
		@SubCommand(value = Probe.class, time = CallTime.POST)
		public void post(CommandSender sender, String[] args) { this.calls.add("post"); }
		
		@Command("fallback")
		@SubCommand(value = Probe.class, time = CallTime.FALLBACK)
		public void fallback(CommandSender sender, String[] args) { this.calls.add("fallback"); }
		
		@Command(value = "never", usage = "never <sub>")
		@SubCommand(Probe.class)
		public void never(CommandSender sender, String[] args) { this.calls.add("never"); }
		
		@Command(value = "child", permission = "probe.child", usage = "child <arg>", min = 1)
		public void child(CommandSender sender, String[] args) { this.calls.add("child " + args[0]); }
	}
	
	private Probe probe = new Probe();
	
	private List<String> messages = new ArrayList<>();
	
	private boolean permitted = true;
	
	private CommandSender sender = new CommandSender() {
		public void sendMessage(String message) { CommandHandlerTest.this.messages.add(message); }
		public boolean hasPermission(String name) { return CommandHandlerTest.this.permitted; }
	};
	
	private List<String> run(String name, String... args) {
		CommandHandler handler = new CommandHandler(null);
		handler.registerCommands(this.probe);
		this.probe.calls.clear();
		this.messages.clear();
		handler.onCommand(this.sender, new org.bukkit.command.Command(name) {
			public boolean execute(CommandSender sender, String label, String[] args) { return false; }
		}, name, args);
		return this.probe.calls;
	}
	
	@Test
	public void callTimeDecidesWhenTheBodyRuns() {
		assertEquals(Arrays.asList("pre", "child x"), this.run("pre", "child", "x"));
		assertEquals(Arrays.asList("child x", "post"), this.run("post", "child", "x"));
		assertEquals(Arrays.asList("child x"), this.run("fallback", "child", "x"));
		assertEquals(Arrays.asList("fallback"), this.run("fallback", "nosuch"));
		assertEquals(Arrays.asList("child x"), this.run("never", "child", "x"));
		assertEquals(Arrays.asList(), this.run("never", "nosuch"));
		assertTrue(this.messages.get(0).endsWith("Usage: never <sub>"));
	}
	
	@Test
	public void permissionAndArgumentsAreChecked() {
		assertEquals(Arrays.asList(), this.run("never", "child"));
		assertTrue(this.messages.get(0).endsWith("Usage: child <arg>"));
		
		this.permitted = false;
		assertEquals(Arrays.asList(), this.run("child", "x"));
		assertEquals(1, this.messages.size());
	}
}

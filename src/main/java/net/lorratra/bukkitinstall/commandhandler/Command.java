package net.lorratra.bukkitinstall.commandhandler;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method (CommandSender, String[]) as a command of the {@link CommandHandler}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Command {
	/**
	 * @return The name of the command.
	 */
	public String value();
	
	/**
	 * @return The permission node that a sender needs, or none.
	 */
	public String permission() default "";
	
	/**
	 * @return How the command is used.
	 */
	public String usage() default "";
	
	/**
	 * @return The fewest arguments that it takes.
	 */
	public int min() default 0;
}

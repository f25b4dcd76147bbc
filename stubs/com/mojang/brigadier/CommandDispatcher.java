// Stands in for Brigadier's CommandDispatcher: registers literal commands and runs them for a source.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
	private final Map<String, LiteralArgumentBuilder<S>> commands = new HashMap<>();

	public void register(LiteralArgumentBuilder<S> command) {
		commands.put(command.getLiteral(), command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		// Looks up the whole trimmed input as one literal; Brigadier parses arguments and
		// subcommands too.
		LiteralArgumentBuilder<S> command = commands.get(input.trim());
		if(command == null || !command.getRequirement().test(source)) {
			throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		}
		return command.getCommand().run(new CommandContext<>(source));
	}
}

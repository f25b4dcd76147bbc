// Stands in for Minecraft's CommandSourceStack: who runs a command, and at what permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
	private final Player player;
	private final int permissionLevel;

	public CommandSourceStack(Player player, int permissionLevel) {
		this.player = player;
		this.permissionLevel = permissionLevel;
	}

	public boolean m_6761_(int level) {
		return permissionLevel >= level;
	}

	public Player m_81375_() throws CommandSyntaxException {
		if(player == null) {
			throw new CommandSyntaxException("A player is required to run this command here");
		}
		return player;
	}
}

// Stands in for Minecraft's server: its world folder, commands and profile cache.
package net.minecraft.server;

import java.nio.file.Path;
import net.minecraft.commands.Commands;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
	private final Path worldPath;
	private final Commands commands = new Commands();
	private final GameProfileCache profileCache = new GameProfileCache();

	public MinecraftServer(Path worldPath) {
		this.worldPath = worldPath;
	}

	public Commands m_129892_() {
		return commands;
	}

	// ROOT, the world folder itself, is the only LevelResource here.
	public Path m_129843_(LevelResource resource) {
		return worldPath;
	}

	public GameProfileCache m_129927_() {
		return profileCache;
	}
}

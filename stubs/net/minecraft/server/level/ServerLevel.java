// Stands in for Minecraft's ServerLevel: a level that a server runs.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	private final MinecraftServer server;

	public ServerLevel(MinecraftServer server, String dimension) {
		super(dimension);
		this.server = server;
	}

	public MinecraftServer m_7654_() {
		return server;
	}
}

// Stands in for Minecraft's Entity: its level, UUID and server.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class Entity {
	private final ServerLevel level;
	private final UUID uuid;

	/**
	 * Takes a UUID, where Minecraft's takes an EntityType and a level.
	 */
	public Entity(ServerLevel level, UUID uuid) {
		this.level = level;
		this.uuid = uuid;
	}

	public Level m_9236_() {
		return level;
	}

	public UUID m_20148_() {
		return uuid;
	}

	public MinecraftServer m_20194_() {
		return level.m_7654_();
	}
}

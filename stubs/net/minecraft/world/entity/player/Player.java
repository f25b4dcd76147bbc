// Stands in for Minecraft's Player: an entity that keeps the chat messages it is sent.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class Player extends Entity {
	public final List<Component> messages = new ArrayList<>();

	public Player(ServerLevel level, UUID uuid) {
		super(level, uuid);
	}

	public void m_213846_(Component message) {
		messages.add(message);
	}
}

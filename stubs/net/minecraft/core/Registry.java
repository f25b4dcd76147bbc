// Stands in for Minecraft's registries: here only the block registry, one block an id.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class Registry {
	public static final Registry f_122824_ = new Registry();

	private final Map<String, Block> blocks = new HashMap<>();

	public Block get(String id) {
		// Unknown ids make new blocks here, not air.
		return blocks.computeIfAbsent(id.contains(":") ? id : "minecraft:" + id, key -> new Block());
	}

	public ResourceLocation m_7981_(Block block) {
		for(Map.Entry<String, Block> entry : blocks.entrySet()) {
			if(entry.getValue() == block) {
				return new ResourceLocation(entry.getKey());
			}
		}
		return null;
	}
}

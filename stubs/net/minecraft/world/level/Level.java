// Stands in for Minecraft's Level: a dimension's blocks and chunks, held in memory.
package net.minecraft.world.level;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Level {
	public boolean f_46443_;
	private final ResourceKey<Level> dimension;
	private final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();

	public Level(String dimension) {
		this.dimension = new ResourceKey<>(new ResourceLocation(dimension));
	}

	/**
	 * Makes an empty chunk on first use; Minecraft loads or generates one.
	 */
	public ChunkAccess m_46745_(BlockPos pos) {
		return chunks.computeIfAbsent(new ChunkPos(pos.m_123341_() >> 4, pos.m_123343_() >> 4), ChunkAccess::new);
	}

	public Collection<ChunkAccess> getChunks() {
		return chunks.values();
	}

	public BlockState m_8055_(BlockPos pos) {
		return blocks.getOrDefault(pos, new BlockState(Registry.f_122824_.get("air")));
	}

	/**
	 * Skips the neighbour and client updates Minecraft's setBlock sends.
	 */
	public void setBlock(BlockPos pos, BlockState state) {
		m_46745_(pos);
		blocks.put(pos, state);
	}

	public ResourceKey<Level> m_46472_() {
		return dimension;
	}
}

// Stands in for Minecraft's BlockState: the block that stands at a position, read through getBlock.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public record BlockState(Block m_60734_) {
}

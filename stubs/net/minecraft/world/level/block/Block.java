// Stands in for Minecraft's Block: a block type, named by the block registry.
package net.minecraft.world.level.block;

public class Block {
}

// Stands in for Minecraft's LevelResource: a place in the world folder; here only ROOT.
package net.minecraft.world.level.storage;

public class LevelResource {
	public static final LevelResource f_78182_ = new LevelResource();
}

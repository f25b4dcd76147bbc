// Stands in for Minecraft's ChunkPos: a chunk's x and z.
package net.minecraft.world.level;

public class ChunkPos {
	public final int f_45578_;
	public final int f_45579_;

	public ChunkPos(int x, int z) {
		f_45578_ = x;
		f_45579_ = z;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ChunkPos pos && pos.f_45578_ == f_45578_ && pos.f_45579_ == f_45579_;
	}

	@Override
	public int hashCode() {
		return 31 * f_45578_ + f_45579_;
	}
}

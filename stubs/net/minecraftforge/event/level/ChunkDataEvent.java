// Stands in for Forge's ChunkDataEvent: a chunk's data being saved.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraftforge.eventbus.api.Event;

public class ChunkDataEvent {
	public static class Save extends Event {
		private final Level level;
		private final ChunkAccess chunk;

		/**
		 * Carries no chunk data tag, unlike Forge's Save event.
		 */
		public Save(Level level, ChunkAccess chunk) {
			this.level = level;
			this.chunk = chunk;
		}

		public Level getLevel() {
			return level;
		}

		public ChunkAccess getChunk() {
			return chunk;
		}
	}
}

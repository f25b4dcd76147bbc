// Stands in for Forge's PlayerInteractEvent: a player's right-click on a block's face.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent {
	public static class RightClickBlock extends Event {
		private final Player player;
		private final InteractionHand hand;
		private final BlockPos pos;
		private final Direction face;

		/**
		 * Takes a face, where Forge's takes a BlockHitResult and adds use-block and use-item
		 * results.
		 */
		public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, Direction face) {
			this.player = player;
			this.hand = hand;
			this.pos = pos;
			this.face = face;
		}

		public Player getEntity() {
			return player;
		}

		public Level getLevel() {
			return player.m_9236_();
		}

		public InteractionHand getHand() {
			return hand;
		}

		public BlockPos getPos() {
			return pos;
		}

		public Direction getFace() {
			return face;
		}
	}
}

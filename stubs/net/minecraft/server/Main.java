// Stands in for the dedicated server's start: one world, one player, the mod, and actions read from standard input.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkDataEvent;
import net.minecraftforge.event.server.ServerStartingEvent;

public class Main {
	/**
	 * Reads actions from standard input instead of running Minecraft's dedicated server.
	 */
	public static void main(String[] args) throws Exception {
		MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"));
		String name = args.length > 1 ? args[1] : "Player";
		ServerLevel level = new ServerLevel(server, "minecraft:overworld");
		Player player = new Player(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
		server.m_129927_().add(new GameProfile(player.m_20148_(), name));
		CommandSourceStack source = new CommandSourceStack(player, args.length > 2 ? Integer.parseInt(args[2]) : 4);
		new com.quasaren.blocklog.main.Main();
		MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
		PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split("\\s+");
			try {
				BlockPos pos = words.length > 3 ? new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])) : null;
				if(line.startsWith("/")) {
					server.m_129892_().m_82094_().execute(line.substring(1), source);
				} else if(words[0].equals("break") && words.length == 4) {
					if(!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player))) {
						level.setBlock(pos, new BlockState(Registry.f_122824_.get("air")));
					}
				} else if(words[0].equals("place") && words.length == 5) {
					BlockState state = new BlockState(Registry.f_122824_.get(words[4]));
					if(!MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player))) {
						level.setBlock(pos, state);
					}
				} else if(words[0].equals("click") && words.length == 5) {
					for(InteractionHand hand : InteractionHand.values()) {
						MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, Direction.valueOf(words[4].toUpperCase())));
					}
				} else if(line.trim().equals("save")) {
					save(level);
				} else {
					throw new IllegalArgumentException();
				}
			} catch (CommandSyntaxException e) {
				out.println(e.getMessage());
			} catch (IllegalArgumentException e) {
				out.println("Usage: /<command> | break X Y Z | place X Y Z ID | click X Y Z up|down|north|south|east|west | save");
			}
			for(Component message : player.messages) {
				out.println(message.getString());
			}
			player.messages.clear();
		}
		save(level);
	}

	private static void save(ServerLevel level) {
		// Chunks save only on a save line or at end of input, not on Minecraft's autosave timer.
		for(ChunkAccess chunk : level.getChunks()) {
			MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Save(level, chunk));
		}
	}
}

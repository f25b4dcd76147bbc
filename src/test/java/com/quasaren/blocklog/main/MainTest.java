/*
 * Exercises the Block Log mod through the stub server: one world folder, level and player named
 * Steve are built once, the mod is created and a ServerStartingEvent posted, then each test posts
 * break, place, right-click or chunk-save events or runs the bl- commands and checks chat lines or
 * log files. Only inspect mode and chat are cleared after each test; level blocks and written
 * files carry over, so each test that touches blocks works in a chunk no other test uses.
 */
package com.quasaren.blocklog.main;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkDataEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	static final String NONE = "\u00a7c[Block Log] No logs found for this location";
	@TempDir static Path world;
	static MinecraftServer server;
	static ServerLevel level;
	static Player player;

	@BeforeAll
	static void start() {
		// The stub server returns this folder for any LevelResource, so log() finds the mod's
		// files under it.
		server = new MinecraftServer(world);
		level = new ServerLevel(server, "minecraft:overworld");
		player = new Player(level, UUID.randomUUID());
		// Only Steve's profile is cached, so his entries show his name while the inspect test's
		// stranger is expected as a bare UUID.
		server.m_129927_().add(new GameProfile(player.m_20148_(), "Steve"));
		// Created before the post, since the stub bus delivers an event only to objects registered
		// when it is posted.
		new Main();
		MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
	}

	@AfterEach
	void reset() {
		Main.VIEWING_LOGS.clear();
		player.messages.clear();
	}

	static void run(String command, int permission) throws CommandSyntaxException {
		server.m_129892_().m_82094_().execute(command, new CommandSourceStack(player, permission));
	}

	static BlockState state(String id) {
		return new BlockState(Registry.f_122824_.get(id));
	}

	static boolean breakAt(BlockPos pos) {
		return MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state("stone"), player));
	}

	static boolean placeAt(BlockPos pos, Entity entity) {
		return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state("dirt"), entity));
	}

	static boolean click(BlockPos pos, InteractionHand hand) {
		return MinecraftForge.EVENT_BUS.post(new RightClickBlock(player, hand, pos, Direction.UP));
	}

	/**
	 * chunk is chunkX_chunkZ, such as -1_5 for x in -16..-1 and z in 80..95.
	 */
	static List<String> log(String type, String chunk) throws Exception {
		return Files.readAllLines(world.resolve("Block Log/" + type + "/" + chunk + "/log.dat"));
	}

	/**
	 * Regex for one entry: UUID, position as "x, y, z", overworld, a numeric timestamp and the
	 * block id, joined by %a.
	 */
	static String line(String pos, String block) {
		return player.m_20148_() + "%a" + pos + "%aminecraft:overworld%a\\d+%aminecraft:" + block;
	}

	static String messages() {
		return String.join("\n", player.messages.stream().map(Component::getString).toList());
	}

	@Test
	void commandsEnterSwitchAndLeaveInspectMode() throws Exception {
		run("bl-break", 3);
		run("bl-place", 4);
		// Level 2 is refused while 3 and 4 pass; the refusal changes no mode and sends no chat
		// line.
		assertThrows(CommandSyntaxException.class, () -> run("bl-interact", 2));
		assertEquals(Main.ActionType.PLACE, Main.VIEWING_LOGS.get(player));
		run("bl-interact", 3);
		// Repeating the current mode's command leaves inspect mode instead of switching.
		run("bl-interact", 3);
		assertFalse(Main.VIEWING_LOGS.containsKey(player));
		assertEquals("\u00a7a[Block Log] You are now viewing logs for broken blocks\n\u00a7a[Block Log] You are now viewing logs for placed blocks\n"
				+ "\u00a7a[Block Log] You are now viewing logs for interactions\n\u00a7a[Block Log] You are no longer viewing logs", messages());
	}

	@Test
	void actionsAreWrittenOnSaveAndAppended() throws Exception {
		level.setBlock(new BlockPos(-7, 64, 82), state("chest"));
		breakAt(new BlockPos(-5, 64, 80));
		placeAt(new BlockPos(-6, 64, 81), player);
		// Placed by a non-player entity; the later size check of 1 shows this placement is not
		// logged.
		placeAt(new BlockPos(-6, 64, 83), new Entity(level, UUID.randomUUID()));
		click(new BlockPos(-7, 64, 82), InteractionHand.MAIN_HAND);
		// The off-hand click on the same chest adds no second interaction entry.
		click(new BlockPos(-7, 64, 82), InteractionHand.OFF_HAND);
		for(String type : List.of("break", "place", "interact")) {
			assertFalse(Files.exists(world.resolve("Block Log/" + type + "/-1_5")));
		}
		// (-1, 95) maps to chunk (-1, 5) by x>>4 and z>>4, the chunk of every event above.
		ChunkDataEvent.Save save = new ChunkDataEvent.Save(level, level.m_46745_(new BlockPos(-1, 0, 95)));
		MinecraftForge.EVENT_BUS.post(save);
		assertTrue(log("break", "-1_5").get(0).matches(line("-5, 64, 80", "stone")));
		assertTrue(log("place", "-1_5").get(0).matches(line("-6, 64, 81", "dirt")));
		assertTrue(log("interact", "-1_5").get(0).matches(line("-7, 64, 82", "chest")));
		breakAt(new BlockPos(-5, 65, 80));
		// The second save appends only the new break; earlier lines are not written again.
		MinecraftForge.EVENT_BUS.post(save);
		assertEquals(2, log("break", "-1_5").size());
		assertEquals(1, log("place", "-1_5").size());
		assertEquals(1, log("interact", "-1_5").size());
		assertTrue(log("break", "-1_5").get(1).matches(line("-5, 65, 80", "stone")));
	}

	@Test
	void breakingInInspectModeShowsEntriesAtThatPosition() throws Exception {
		UUID stranger = UUID.randomUUID();
		long now = System.currentTimeMillis() / 1000;
		Files.createDirectories(world.resolve("Block Log/break/10_10"));
		// A nether entry, an overworld entry from 7200 seconds ago and a two-field line; only the
		// overworld entry is expected to show.
		Files.writeString(world.resolve("Block Log/break/10_10/log.dat"), stranger + "%a160, 64, 160%aminecraft:the_nether%a" + now + "%aminecraft:gold_block\n"
				+ stranger + "%a160, 64, 160%aminecraft:overworld%a" + (now - 7200) + "%aminecraft:gold_block\nbroken%a160, 64, 160\n");
		breakAt(new BlockPos(160, 64, 160));
		run("bl-break", 3);
		player.messages.clear();
		// The break is cancelled in inspect mode; the unsaved break from just before is listed
		// after the file entry, and 7200 seconds reads as 2 hours ago.
		assertTrue(breakAt(new BlockPos(160, 64, 160)));
		assertEquals("\u00a7c----- [Block Log] -----\n\u00a7dBlock: minecraft:gold_block\n\u00a7dPlayer: " + stranger + "\n\u00a7dTime: 2 hours ago\n\u00a7c---------------------\n"
				+ "\u00a7c----- [Block Log] -----\n\u00a7dBlock: minecraft:stone\n\u00a7dPlayer: Steve\n\u00a7dTime: 0 seconds ago\n\u00a7c---------------------", messages());
		player.messages.clear();
		breakAt(new BlockPos(161, 64, 160));
		breakAt(new BlockPos(500, 64, 500));
		assertEquals(NONE + "\n" + NONE, messages());
	}

	@Test
	void rightClickInInspectModeReadsTheFaceForBreaksAndTheBlockOtherwise() throws Exception {
		breakAt(new BlockPos(320, 65, 320));
		click(new BlockPos(321, 64, 320), InteractionHand.MAIN_HAND);
		run("bl-break", 3);
		// In break mode the top face of (320, 64, 320) leads to the break logged at (320, 65,
		// 320).
		assertTrue(click(new BlockPos(320, 64, 320), InteractionHand.MAIN_HAND));
		run("bl-interact", 3);
		// Interact mode reads the clicked block itself; it was never set, so its entry names air.
		click(new BlockPos(321, 64, 320), InteractionHand.MAIN_HAND);
		assertTrue(messages().contains("Block: minecraft:stone") && messages().contains("Block: minecraft:air"), messages());
		player.messages.clear();
		assertFalse(click(new BlockPos(321, 64, 320), InteractionHand.OFF_HAND));
		assertTrue(player.messages.isEmpty());
	}

	@Test
	void placingInInspectModeShowsPlaceEntries() throws Exception {
		placeAt(new BlockPos(480, 64, 480), player);
		run("bl-place", 3);
		assertTrue(placeAt(new BlockPos(480, 64, 480), player));
		assertTrue(messages().contains("Block: minecraft:dirt"), messages());
	}

	@Test
	void toRelativeNamesAtMostMaxLevelUnits() {
		// 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second; a limit of 2 keeps the two
		// largest units.
		assertEquals("1 day, 1 hour ago", Main.TimeUtils.toRelative(90_061_000, 2));
		// With no limit all four units here show, plural by count: 176,521,000 ms is 2 days, 1
		// hour, 2 minutes, 1 second.
		assertEquals("2 days, 1 hour, 2 minutes, 1 second ago", Main.TimeUtils.toRelative(176_521_000));
		assertEquals("0 seconds ago", Main.TimeUtils.toRelative(999));
		assertEquals("0 seconds ago", Main.TimeUtils.toRelative(-5000));
		assertEquals("1 day ago", Main.TimeUtils.toRelative(new Date(0), new Date(90_061_000), 1));
		assertEquals("1 day, 1 hour, 1 minute, 1 second ago", Main.TimeUtils.toRelative(new Date(0), new Date(90_061_000)));
	}
}

/*
 * Records block breaks, placements and main-hand right-clicks by players into per-chunk text
 * buffers, and lets players allowed to run its commands look those records up in-game. Each record
 * is appended to the buffer for its action type and chunk. The buffers are flushed to an
 * append-only log.dat file per action and chunk when that chunk is saved or when someone inspects
 * a block in it. Three commands toggle a player into an inspect mode stored in VIEWING_LOGS. While
 * in that mode, breaking, placing or right-clicking a block is cancelled and instead prints the
 * matching records for that position with a relative age.
 */
package com.quasaren.blocklog.main;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkDataEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("blocklog")
public class Main {
	/**
	 * Selects both the in-memory map a record goes to and its lower-cased folder name (place,
	 * break, interact) on disk.
	 */
	public static enum ActionType {
		PLACE, BREAK, INTERACT
	}
	
	/**
	 * Maps each player in inspect mode to the log type they look up; any entry at all makes
	 * isCheckingLogs true and stops that player's own actions from being logged.
	 */
	public static Map<Player, ActionType> VIEWING_LOGS = new HashMap<>();
	/**
	 * Records not yet on disk, one buffer per chunk; saveLogs removes a chunk's entry when it
	 * writes it, so each line reaches the file once.
	 */
	public static Map<ChunkPos, StringBuffer> BREAK_LOGS = new HashMap<>();
	public static Map<ChunkPos, StringBuffer> PLACE_LOGS = new HashMap<>();
	public static Map<ChunkPos, StringBuffer> INTERACT_LOGS = new HashMap<>();
	
	
	public Main() {
		MinecraftForge.EVENT_BUS.register(this);
	}
	
	@SubscribeEvent
	public void onServerStarting(ServerStartingEvent event) {
        // All three commands are registered on the same dispatcher at server start.
        commandBlockLogBreak(event.getServer().m_129892_().m_82094_());
        commandBlockLogPlace(event.getServer().m_129892_().m_82094_());
        commandBlockLogInteract(event.getServer().m_129892_().m_82094_());
    }
	
	@SubscribeEvent
    public void blockBreakInteract(BlockEvent.BreakEvent event) {
		// In inspect mode the break is cancelled so the block stays, and the records of the
		// player's chosen type for that position are shown instead of a BREAK record being added.
		if(isCheckingLogs(event.getPlayer())) {
			if(event.getLevel() instanceof Level) {
				event.setCanceled(true);
				viewLogs((Level) event.getLevel(), event.getPlayer(), event.getPos(), VIEWING_LOGS.get(event.getPlayer()));
			}
		} else {
			addLog(event.getPlayer(), ActionType.BREAK, event.getPos(), event.getState().m_60734_());
		}
    }
	
	@SubscribeEvent
    public void explosionEvent(ExplosionEvent.Detonate event) {
    }
	
	@SubscribeEvent
    public void fillBucketEvent(FillBucketEvent event) {
    }
	
	@SubscribeEvent
    public void blockRightClickInteract(PlayerInteractEvent.RightClickBlock event) {
		if(isCheckingLogs(event.getEntity())) {
			// Only the main-hand event is acted on, so a click that fires for both hands is
			// answered once.
			if(event.getLevel() instanceof Level && event.getHand() == InteractionHand.MAIN_HAND) {
				event.setCanceled(true);
				ActionType type = VIEWING_LOGS.get(event.getEntity());
				// For BREAK records the lookup position is derived from the clicked position and
				// the clicked face, while PLACE and INTERACT use the clicked block itself.
				if(type == ActionType.BREAK) {
					viewLogs((Level) event.getLevel(), event.getEntity(), event.getPos().m_121945_(event.getFace()), VIEWING_LOGS.get(event.getEntity()));	
				} else {
					viewLogs((Level) event.getLevel(), event.getEntity(), event.getPos(), VIEWING_LOGS.get(event.getEntity()));
				}
			}
		} else if(event.getHand() == InteractionHand.MAIN_HAND) {
			// Outside inspect mode a right-click on a block is logged once, from its main-hand event,
			// with the block that is there at that moment.
			addLog(event.getEntity(), ActionType.INTERACT, event.getPos(), event.getLevel().m_8055_(event.getPos()).m_60734_());
		}
    }
	
	@SubscribeEvent
    public void blockPlaceInteract(BlockEvent.EntityPlaceEvent event) {
		// Only placements by players are logged or intercepted; placements by other entities are
		// ignored.
		if(event.getEntity() instanceof Player player) {
			if(isCheckingLogs(player)) {
				if(event.getLevel() instanceof Level) {
					event.setCanceled(true);
					viewLogs((Level) event.getLevel(), player, event.getPos(), VIEWING_LOGS.get(player));
				}
			} else {
				addLog(player, ActionType.PLACE, event.getPos(), event.getState().m_60734_());
			}
		}
    }

	@SubscribeEvent
	public void saveEvent(ChunkDataEvent.Save event) {
		// Flushing happens only for server levels; each save writes whatever buffers exist for
		// that chunk.
		if(event.getLevel() instanceof ServerLevel world) {
			saveForChunk(world, event.getChunk());
		}
	}

	/**
	 * Flushes the three buffers of one chunk; a type with no pending records for this chunk causes
	 * no file write.
	 */
	public static void saveForChunk(ServerLevel world, ChunkAccess chunk) {
		saveLogs(world.m_7654_(), ActionType.BREAK, chunk, BREAK_LOGS);
		saveLogs(world.m_7654_(), ActionType.PLACE, chunk, PLACE_LOGS);
		saveLogs(world.m_7654_(), ActionType.INTERACT, chunk, INTERACT_LOGS);
	}
	
	public static void saveLogs(MinecraftServer server, ActionType action, ChunkAccess chunk, Map<ChunkPos, StringBuffer> map) {
		if(map.containsKey(chunk.m_7697_())) {
			// Example: BREAK records for the chunk whose f_45578_ is 3 and f_45579_ is -2 go to
			// <dir>/Block Log/break/3_-2/log.dat, where <dir> comes from
			// m_129843_(LevelResource.f_78182_).
			File file = new File(server.m_129843_(LevelResource.f_78182_) + "/Block Log/" + action.toString().toLowerCase() + "/" + chunk.m_7697_().f_45578_ + "_" + chunk.m_7697_().f_45579_ + "/log.dat");
			if(!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			try {
				// Opened in append mode, so each flush adds after earlier ones instead of
				// replacing them.
				FileWriter writer = new FileWriter(file, true);
				writer.write(map.remove(chunk.m_7697_()).toString());
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds one text line and appends it to the buffer of the chunk containing pos, creating the
	 * buffer on the first record for that chunk; nothing is written to disk here. The chunk is
	 * looked up in the player's own level (m_9236_()).
	 */
	public static void addLog(Player player, ActionType action, BlockPos pos, Block block) {	
		Level world = player.m_9236_();
		ChunkAccess chunk = world.m_46745_(pos);
		// BREAK is the default, so any action other than PLACE or INTERACT lands in BREAK_LOGS.
		Map<ChunkPos, StringBuffer> map = BREAK_LOGS;
		if(action == ActionType.PLACE) {
			map = PLACE_LOGS;
		} else if(action == ActionType.INTERACT) {
			map = INTERACT_LOGS;
		}
		
		// Line format: uuid%ax, y, z%adimension%aepoch seconds%ablock id
		String data = player.m_20148_() + "%a" + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_() + "%a" + world.m_46472_().m_135782_().toString() + "%a" + System.currentTimeMillis() / 1000 + "%a" + Registry.f_122824_.m_7981_(block) + System.getProperty("line.separator");

		// The time field holds whole seconds, which viewLogs later subtracts from the current
		// second to get the age.
		if(!map.containsKey(chunk.m_7697_())) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(data);
			map.put(chunk.m_7697_(), buffer);
		} else {
			map.get(chunk.m_7697_()).append(data);
		}
	}
	
	/**
	 * Toggle: running /bl-place while already viewing PLACE leaves inspect mode; running it while
	 * viewing another type or none switches to PLACE. Only sources for which m_6761_(3) holds may
	 * run it.
	 */
	public static void commandBlockLogPlace(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("bl-place")
                    .requires((source) -> {
                       return source.m_6761_(3);
                    })
                .executes((context) -> {
                   Player player = context.getSource().m_81375_();
                   if(VIEWING_LOGS.containsKey(player) && VIEWING_LOGS.get(player) == ActionType.PLACE){
                	   VIEWING_LOGS.remove(player);
                	   player.m_213846_(Component.m_237113_(ChatFormatting.GREEN + "[Block Log] You are no longer viewing logs"));
                   } else {
                	   VIEWING_LOGS.remove(player);
                	   VIEWING_LOGS.put(player, ActionType.PLACE);
                	   player.m_213846_(Component.m_237113_(ChatFormatting.GREEN + "[Block Log] You are now viewing logs for placed blocks"));
                   }
                   
                   return Command.SINGLE_SUCCESS;
                }));
    } 

	/**
	 * Same toggle as bl-place, for BREAK.
	 */
	public static void commandBlockLogBreak(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("bl-break")
                    .requires((source) -> {
                       return source.m_6761_(3);
                    })
                .executes((context) -> {
                   Player player = context.getSource().m_81375_();
                   if(VIEWING_LOGS.containsKey(player) && VIEWING_LOGS.get(player) == ActionType.BREAK){
                	   VIEWING_LOGS.remove(player);
                	   player.m_213846_(Component.m_237113_(ChatFormatting.GREEN + "[Block Log] You are no longer viewing logs"));
                   } else {
                	   VIEWING_LOGS.remove(player);
                	   VIEWING_LOGS.put(player, ActionType.BREAK);
                	   player.m_213846_(Component.m_237113_(ChatFormatting.GREEN + "[Block Log] You are now viewing logs for broken blocks"));
                   }
                   
                   return Command.SINGLE_SUCCESS;
                }));
    } 
	
	/**
	 * Same toggle as bl-place, for INTERACT.
	 */
	public static void commandBlockLogInteract(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("bl-interact")
                    .requires((source) -> {
                       return source.m_6761_(3);
                    })
                .executes((context) -> {
                   Player player = context.getSource().m_81375_();
                   if(VIEWING_LOGS.containsKey(player) && VIEWING_LOGS.get(player) == ActionType.INTERACT){
                	   VIEWING_LOGS.remove(player);
                	   player.m_213846_(Component.m_237113_(ChatFormatting.GREEN + "[Block Log] You are no longer viewing logs"));
                   } else {
                	   VIEWING_LOGS.remove(player);
                	   VIEWING_LOGS.put(player, ActionType.INTERACT);
                	   player.m_213846_(Component.m_237113_(ChatFormatting.GREEN + "[Block Log] You are now viewing logs for interactions"));
                   }
                   
                   return Command.SINGLE_SUCCESS;
                }));
    } 
	
	/**
	 * True for any viewing type, which the handlers use to choose between showing records and
	 * adding them.
	 */
	public boolean isCheckingLogs(Player player) {
		return VIEWING_LOGS.containsKey(player);
	}
	
	/**
	 * Flushes the chunk's pending buffer first, so the file also holds records made since the last
	 * chunk save. It then scans the whole log.dat of that action and chunk and shows each line
	 * whose position text and dimension match exactly.
	 */
	public static void viewLogs(Level world, Player player, BlockPos pos, ActionType action) {
		// Returns before anything is flushed or read when f_46443_ is set; only past this check is
		// the level cast to ServerLevel.
		if(world.f_46443_) return;
		ChunkAccess chunk = world.m_46745_(pos);
		saveForChunk((ServerLevel) world, chunk);
		File file = new File(player.m_20194_().m_129843_(LevelResource.f_78182_) + "/Block Log/" + action.toString().toLowerCase() + "/" + chunk.m_7697_().f_45578_ + "_" + chunk.m_7697_().f_45579_ + "/log.dat");
		if(file.exists()) {
			try {
				List<String[]> result = new ArrayList<String[]>();
				// Built in the same "x, y, z" form that addLog writes, because matching is by
				// string equality.
				String blockPos = pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_();
					
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String line = null;
				while((line = reader.readLine()) != null) {
					String[] data = line.split("%a");
					// Lines that don't split into exactly five fields are skipped.
					if(data.length == 5) {
						if(data[1].equals(blockPos) && data[2].equals(world.m_46472_().m_135782_().toString())) {
							result.add(data);
						}
					}
				}
				reader.close();	
				if(result.size() > 0) {
		        	for(String[] entry : result) {
		        		// The UUID is resolved to a name through m_129927_().m_11002_; when that
		        		// yields null or an empty Optional, the raw UUID string is shown instead.
		        		Optional<GameProfile> profile = player.m_20194_().m_129927_().m_11002_(UUID.fromString(entry[0]));
		        		String username = entry[0];
		        		if(profile != null && profile.isPresent()) {
		        			username = profile.get().getName();
		        		}
		        		player.m_213846_(Component.m_237113_(ChatFormatting.RED + "----- [Block Log] -----\n" + ChatFormatting.LIGHT_PURPLE +
			        			"Block: " + entry[4] + "\n" +
			        			ChatFormatting.LIGHT_PURPLE + "Player: " + username + "\n" +
			        			ChatFormatting.LIGHT_PURPLE + "Time: " + TimeUtils.toRelative(TimeUnit.SECONDS.toMillis(System.currentTimeMillis() / 1000 - Long.parseLong(entry[3]))) + "\n" +
			        			ChatFormatting.RED + "---------------------"));
		        	}  	
		        } else {
		        	player.m_213846_(Component.m_237113_(ChatFormatting.RED + "[Block Log] No logs found for this location"));
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			player.m_213846_(Component.m_237113_(ChatFormatting.RED + "[Block Log] No logs found for this location"));
		}
	}
	
	/**
	 * Turns a millisecond duration into text such as "2 days, 3 hours ago" by greedy division from
	 * the largest unit to the smallest.
	 */
	public static class TimeUtils {
        /**
         * toRelative walks the units in insertion order, so they must stay from year down to
         * second. Months are fixed at 30 days and years at 365.
         */
        public final static Map<String, Long> times = new LinkedHashMap<String, Long>();
        static {
            times.put("year", TimeUnit.DAYS.toMillis(365));
            times.put("month", TimeUnit.DAYS.toMillis(30));
            times.put("week", TimeUnit.DAYS.toMillis(7));
            times.put("day", TimeUnit.DAYS.toMillis(1));
            times.put("hour", TimeUnit.HOURS.toMillis(1));
            times.put("minute", TimeUnit.MINUTES.toMillis(1));
            times.put("second", TimeUnit.SECONDS.toMillis(1));
        }

        /**
         * Each unit that fits at least once is appended with its count, plural when above 1, and
         * its total is subtracted from duration; maxLevel caps how many units are shown. Example:
         * 90061000 ms gives "1 day, 1 hour, 1 minute, 1 second ago", and with maxLevel 2 it gives
         * "1 day, 1 hour ago".
         */
        public static String toRelative(long duration, int maxLevel) {
            StringBuilder res = new StringBuilder();
            int level = 0;
            for (Map.Entry<String, Long> time : times.entrySet()) {
                long timeDelta = duration / time.getValue();
                if (timeDelta > 0) {
                    res.append(timeDelta)
                    .append(" ")
                    .append(time.getKey())
                    .append(timeDelta > 1 ? "s" : "")
                    .append(", ");
                    duration -= time.getValue() * timeDelta;
                    level++;
                }
                // Checked after every unit, so units that don't fit don't count toward maxLevel.
                if (level == maxLevel) {
                    break;
                }
            }
            // Empty means no unit fit, as for a duration under one second or a negative one.
            if ("".equals(res.toString())) {
                return "0 seconds ago";
            } else {
                // Drops the trailing ", " left by the last unit.
                res.setLength(res.length() - 2);
                res.append(" ago");
                return res.toString();
            }
        }

        /**
         * No cap, so all seven units may appear.
         */
        public static String toRelative(long duration) {
            return toRelative(duration, times.size());
        }

        public static String toRelative(Date start, Date end) {
            // The assert only runs when assertions are enabled; otherwise an end before start
            // gives a negative duration, which fits no unit and prints "0 seconds ago".
            assert !start.after(end);
            return toRelative(end.getTime() - start.getTime());
        }

        public static String toRelative(Date start, Date end, int level) {
            assert !start.after(end);
            return toRelative(end.getTime() - start.getTime(), level);
        }

    }

	
}

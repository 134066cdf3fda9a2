// Stand-in for Minecraft's MinecraftServer: a single-player host for the mod. It loads the mod as Forge does, keeps one flat
// level with one player (Dev), ticks it, runs typed commands through the command tree, turns console actions into the
// events Forge fires and prints what the game would show.
package net.minecraft.server;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestion;

import net.minecraft.client.ClientFrame;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public class MinecraftServer {
	public static PrintStream out = System.out;
	private final PlayerList playerList = new PlayerList();
	private final ServerAdvancementManager advancements = new ServerAdvancementManager();
	private final Commands commands = new Commands();
	private final ServerLevel level = new ServerLevel(this);
	private ServerPlayer player;
	private int frames;
	// Dev's permission level: 2 (an operator) unless set lower.
	public int permissionLevel = 2;
	// Where `frame` writes its PNGs (null: the working directory).
	public File frameDir;

	public static void print(String line) {
		out.println(line);
	}

	/** Loads the mod at modPath (its jar, or its class folder) and starts the world with Dev in it. */
	public MinecraftServer(Path modPath) throws Exception {
		String modId = FMLJavaModLoadingContext.get().load(modPath, new RegisterEvent(), new EntityAttributeCreationEvent(), new EntityRenderersEvent.RegisterRenderers(), new RegisterGuiOverlaysEvent());
		registerHostCommands(commands.m_82094_());
		MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
		print("Loaded mod " + modId);
		level.setDayTime(1000);
		player = new ServerPlayer(this, level, "Dev");
		player.m_6034_(0.5, 64, 0.5);
		playerList.m_11314_().add(player);
		level.m_7967_(player);
	}

	public PlayerList m_6846_() {
		return playerList;
	}

	public ServerAdvancementManager m_129889_() {
		return advancements;
	}

	public ServerLevel level() {
		return level;
	}

	public ServerPlayer player() {
		return player;
	}

	public void respawn(ServerPlayer dead) {
		player = new ServerPlayer(this, level, "Dev");
		player.m_6034_(0.5, 64, 0.5);
		playerList.m_11314_().replaceAll(p -> p == dead ? player : p);
		level.m_7967_(player);
	}

	/** One server tick: ServerTickEvent and the level's LevelTickEvent, each at START and END, around the level's own tick. */
	public void tick() {
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
		MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
		level.tick();
		MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
	}

	private CommandSourceStack source() {
		return new CommandSourceStack(player, player.m_20182_(), player.m_20155_(), level, permissionLevel, "Dev", player.m_7755_(), this, player);
	}

	/** Runs one console line: a /command, or one of the player actions. */
	public void handle(String line) {
		String[] a = line.trim().split("\\s+");
		try {
			switch (a[0]) {
				case "" -> {
				}
				case "suggest" -> {
					CommandDispatcher<CommandSourceStack> d = commands.m_82094_();
					String partial = line.substring(Math.min(line.length(), line.indexOf("suggest") + 8));
					List<Suggestion> list = d.getCompletionSuggestions(d.parse(partial, source())).join().getList();
					print("suggestions: " + list.stream().map(Suggestion::getText).collect(Collectors.joining(", ")));
				}
				case "tick" -> {
					for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--)
						tick();
				}
				case "attack" -> {
					Entity target = level.m_6815_(Integer.parseInt(a[1]));
					if (target == null)
						print("[error] No entity with id " + a[1]);
					else
						target.m_6469_(level.m_269111_().m_269075_(player), 1.0f);
				}
				case "sleep" -> {
					PlayerSleepInBedEvent e = new PlayerSleepInBedEvent(player, pos(a, 1));
					MinecraftForge.EVENT_BUS.post(e);
					// Only the posted event can refuse here. The game also refuses by day, when
					// the bed is far or monsters are near, and checks that a bed is there.
					print(e.getResultStatus() != null ? "sleep refused: " + e.getResultStatus().name().toLowerCase() : "Dev sleeps in the bed");
				}
				case "break" -> {
					BlockPos p = pos(a, 1);
					BlockState s = level.m_8055_(p);
					// Adventure mode refuses every block here, where the game still lets a held
					// tool break the blocks its CanDestroy list names.
					if (player.f_8941_.m_9290_() == GameType.ADVENTURE || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(p, s, player)))
						print("break refused at " + p);
					else
						level.m_46961_(p, true);
				}
				case "place" -> place(pos(a, 1), Blocks.byName(a[4]));
				case "hold" -> {
					Item item = Items.byName(a[1]);
					player.m_21008_(InteractionHand.MAIN_HAND, item == null ? ItemStack.f_41583_ : new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1));
					print("Dev holds " + player.m_21205_());
				}
				case "use" -> {
					ItemStack held = player.m_21205_();
					// Start and one Tick are posted at once for any held stack, where the game
					// posts Start when an item's use begins and Tick on each tick that use goes
					// on.
					boolean refused = MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(player, held)) || MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(player, held));
					print(refused ? "use of " + held + " refused" : "Dev uses " + held);
				}
				case "logout" -> {
					MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
					playerList.m_11314_().remove(player);
					// The game removes a leaving player with the reason UNLOADED_WITH_PLAYER, not
					// DISCARDED.
					player.m_142687_(Entity.RemovalReason.DISCARDED);
					print("Dev left the game");
				}
				case "list" -> {
					for (Entity e : level.m_142646_().m_142273_())
						print(describe(e));
				}
				case "frame" -> ClientFrame.render(a.length > 1 ? Float.parseFloat(a[1]) : 0, player, level, new File(frameDir, "frame-" + (++frames) + ".png"));
				default -> {
					if (line.startsWith("/"))
						commands.m_230957_(source(), line.substring(1));
					else
						print("[error] Unknown action: " + a[0]);
				}
			}
		} catch (RuntimeException e) {
			print("[error] " + e);
		}
	}

	private void place(BlockPos p, Block block) {
		if (block == null) {
			print("[error] Unknown block");
			return;
		}
		// The click is on the block under p with no face or hit point, where the game's event
		// carries the clicked face and hit location.
		PlayerInteractEvent.RightClickBlock click = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, p.m_7495_());
		if (MinecraftForge.EVENT_BUS.post(click) || player.f_8941_.m_9290_() == GameType.ADVENTURE
				|| MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(p, block.m_49966_(), player)))
			print("place refused at " + p);
		else
			level.m_7731_(p, block.m_49966_(), 3);
	}

	public static String describe(Entity e) {
		StringBuilder s = new StringBuilder(String.format("%d %s at (%.2f, %.2f, %.2f)", e.m_19879_(), e.m_6095_(), e.m_20185_(), e.m_20186_(), e.m_20189_()));
		try {
			Object state = e.getClass().getMethod("getDwellerState").invoke(e);
			s.append(" state ").append(state);
		} catch (ReflectiveOperationException ignored) {
		}
		if (e instanceof LivingEntity l)
			s.append(String.format(" health %.1f", l.m_21223_()));
		s.append(" data ").append(e.getPersistentData());
		if (e instanceof Mob m && m.m_5448_() != null)
			s.append(" target ").append(m.m_5448_());
		return s.toString();
	}

	private BlockPos pos(String[] a, int i) {
		return BlockPos.m_274561_(coord(a[i], player.m_20185_()), coord(a[i + 1], player.m_20186_()), coord(a[i + 2], player.m_20189_()));
	}

	private static double coord(String s, double base) {
		return s.startsWith("~") ? base + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0) : Double.parseDouble(s);
	}

	/** An argument read up to the next space, so ids with a namespace and ~ coordinates fit. */
	private static RequiredArgumentBuilder<CommandSourceStack, String> word(String name) {
		return Commands.m_82129_(name, reader -> {
			int start = reader.getCursor();
			while (reader.canRead() && reader.peek() != ' ')
				reader.skip();
			return reader.getString().substring(start, reader.getCursor());
		});
	}

	private static String arg(CommandContext<CommandSourceStack> c, String name) {
		return StringArgumentType.getString(c, name);
	}

	/** The x and y arguments in front of z, a built-up node named prefix + "z". */
	private static RequiredArgumentBuilder<CommandSourceStack, String> xyz(String prefix, RequiredArgumentBuilder<CommandSourceStack, String> z) {
		return word(prefix + "x").then(word(prefix + "y").then(z));
	}

	private int summon(String id, double x, double y, double z) {
		EntityType<?> type = EntityType.m_20632_(id.contains(":") ? id : "minecraft:" + id).orElse(null);
		Entity e = type == null ? null : type.m_20615_(level);
		if (e == null)
			throw new IllegalArgumentException("Unable to summon entity " + id);
		e.m_6034_(x, y, z);
		level.m_7967_(e);
		return feedback("Summoned new " + e.m_7755_().getString());
	}

	private int teleport(CommandContext<CommandSourceStack> c, boolean rotate) {
		player.m_6021_(coord(arg(c, "x"), player.m_20185_()), coord(arg(c, "y"), player.m_20186_()), coord(arg(c, "z"), player.m_20189_()));
		if (rotate) {
			player.m_146922_(Float.parseFloat(arg(c, "yaw")));
			player.m_146926_(Float.parseFloat(arg(c, "pitch")));
			player.f_20885_ = player.m_146908_();
		}
		return feedback("Teleported Dev to " + player.m_20182_());
	}

	private BlockPos argPos(CommandContext<CommandSourceStack> c, String prefix) {
		return pos(new String[]{arg(c, prefix + "x"), arg(c, prefix + "y"), arg(c, prefix + "z")}, 0);
	}

	private int feedback(String message) {
		player.m_213846_(Component.m_237113_(message));
		return 1;
	}

	/** The vanilla commands a tester needs: setblock, fill, summon, tp, time set, kill and gamemode. */
	private void registerHostCommands(CommandDispatcher<CommandSourceStack> d) {
		Function<CommandContext<CommandSourceStack>, Block> block = c -> {
			Block b = Blocks.byName(arg(c, "block"));
			if (b == null)
				throw new IllegalArgumentException("Unknown block " + arg(c, "block"));
			return b;
		};
		d.register(Commands.m_82127_("setblock").then(xyz("", word("z").then(word("block").executes(c -> {
			level.m_7731_(argPos(c, ""), block.apply(c).m_49966_(), 3);
			// The position prints as "1 64 2", where the game's message reads "Changed the block
			// at 1, 64, 2".
			return feedback("Changed the block at " + argPos(c, ""));
		})))));
		d.register(Commands.m_82127_("fill").then(xyz("from", word("fromz").then(xyz("to", word("toz").then(word("block").executes(c -> {
			BlockPos f = argPos(c, "from"), t = argPos(c, "to");
			int n = 0;
			for (int x = Math.min(f.m_123341_(), t.m_123341_()); x <= Math.max(f.m_123341_(), t.m_123341_()); x++)
				for (int y = Math.min(f.m_123342_(), t.m_123342_()); y <= Math.max(f.m_123342_(), t.m_123342_()); y++)
					for (int z = Math.min(f.m_123343_(), t.m_123343_()); z <= Math.max(f.m_123343_(), t.m_123343_()); z++)
						if (level.m_7731_(new BlockPos(x, y, z), block.apply(c).m_49966_(), 3))
							n++;
			// When nothing changes this still reports 0 blocks, where the game fails with "No
			// blocks were filled".
			return feedback("Successfully filled " + n + " block(s)");
		})))))));
		d.register(Commands.m_82127_("summon").then(word("type").executes(c -> summon(arg(c, "type"), player.m_20185_(), player.m_20186_(), player.m_20189_()))
				.then(xyz("", word("z").executes(c -> summon(arg(c, "type"), coord(arg(c, "x"), player.m_20185_()), coord(arg(c, "y"), player.m_20186_()), coord(arg(c, "z"), player.m_20189_())))))));
		d.register(Commands.m_82127_("tp").then(xyz("", word("z").executes(c -> teleport(c, false)).then(word("yaw").then(word("pitch").executes(c -> teleport(c, true)))))));
		d.register(Commands.m_82127_("time").then(Commands.m_82127_("set").then(word("time").executes(c -> {
			level.setDayTime(Long.parseLong(arg(c, "time")));
			return feedback("Set the time to " + arg(c, "time"));
		}))));
		// This takes one entity id, where the game's kill takes entity selectors and defaults to
		// the source.
		d.register(Commands.m_82127_("kill").then(word("id").executes(c -> {
			Entity e = level.m_6815_(Integer.parseInt(arg(c, "id")));
			if (e == null)
				throw new IllegalArgumentException("No entity was found");
			if (e instanceof LivingEntity l)
				l.m_6469_(level.m_269111_().m_269341_(), Float.MAX_VALUE);
			else
				e.m_142687_(Entity.RemovalReason.KILLED);
			return feedback("Killed " + e.m_7755_().getString());
		})));
		d.register(Commands.m_82127_("gamemode").then(word("mode").executes(c -> {
			GameType type = GameType.byName(arg(c, "mode"));
			if (type == null)
				throw new IllegalArgumentException("Unknown game mode: " + arg(c, "mode"));
			player.m_143403_(type);
			// This prints the lowercase mode name, such as "creative", where the game names it
			// "Creative Mode".
			return feedback("Set own game mode to " + type.name().toLowerCase());
		})));
	}
}

package net.mcreator.eltzwrightimitator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

/**
 * Starts the stand-in host with the built mod (target/classes) and runs console lines through it,
 * keeping what it prints.
 */
class Host {
	static final String DAMIEN = "eltzwrightimitator:damien_eltzwright";
	final MinecraftServer server;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	Host() throws Exception {
		MinecraftServer.out = new PrintStream(buffer, true);
		server = new MinecraftServer(Path.of("target/classes"));
	}

	/** Runs the lines and returns what they printed, a line each. */
	List<String> run(String... lines) {
		buffer.reset();
		for (String line : lines)
			server.handle(line);
		return new ArrayList<>(Arrays.asList(buffer.toString().split("\n")));
	}

	static long count(List<String> out, String part) {
		return out.stream().filter(l -> l.contains(part)).count();
	}

	/** The live entities of a type, by id such as "minecraft:zombie". */
	List<Entity> entities(String type) {
		List<Entity> list = new ArrayList<>();
		for (Entity e : server.level().m_142646_().m_142273_())
			if (e.m_6095_().toString().equals(type))
				list.add(e);
		return list;
	}

	Entity damien() {
		List<Entity> list = entities(DAMIEN);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Damien's dweller state, or "" for other entities. */
	static String state(Entity e) {
		String line = MinecraftServer.describe(e);
		int i = line.indexOf(" state ");
		return i < 0 ? "" : line.substring(i + 7, line.indexOf(' ', i + 7));
	}

	double distanceToDev(Entity e) {
		return Math.sqrt(e.m_20280_(server.player()));
	}
}

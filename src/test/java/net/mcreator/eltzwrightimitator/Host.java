package net.mcreator.eltzwrightimitator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/**
 * Starts the stand-in host with the built mod (target/classes) and runs console lines through it,
 * keeping what it prints.
 */
class Host {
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
}

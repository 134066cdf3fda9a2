// Stand-in for Minecraft's server Main: starts the stand-in host with the mod jar named on the command line and runs each
// line of standard input (a /command or a player action) as it comes.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

public class Main {
	public static void main(String[] args) throws Exception {
		MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "target/eltzwrightimitator.jar"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			MinecraftServer.print("> " + line);
			server.handle(line);
		}
	}
}

// Stand-in for Forge's FMLJavaModLoadingContext and mod loader: reads mods.toml from the mod's jar (or class folder),
// constructs the @Mod class, registers every @Mod.EventBusSubscriber class on its bus and fires the registration events.
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;

public class FMLJavaModLoadingContext {
	private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
	private IEventBus modBus = IEventBus.create();
	private ClassLoader modClassLoader;

	public static FMLJavaModLoadingContext get() {
		return INSTANCE;
	}

	public IEventBus getModEventBus() {
		return modBus;
	}

	public ClassLoader getModClassLoader() {
		return modClassLoader;
	}

	/** Loads the mod found at path (a jar or a class folder); returns its mod id. */
	public String load(Path path, Event... modBusEvents) throws Exception {
		List<String> classNames = new ArrayList<>();
		if (Files.isDirectory(path)) {
			try (Stream<Path> files = Files.walk(path)) {
				files.map(p -> path.relativize(p).toString().replace('\\', '/')).filter(n -> n.endsWith(".class")).forEach(classNames::add);
			}
		} else {
			try (ZipFile zip = new ZipFile(path.toFile())) {
				zip.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(classNames::add);
			}
		}
		// The mod's own classes are loaded first from its path, so every load starts the mod afresh.
		List<String> binaryNames = classNames.stream().map(n -> n.substring(0, n.length() - 6).replace('/', '.')).toList();
		modClassLoader = new URLClassLoader(new URL[]{path.toUri().toURL()}, FMLJavaModLoadingContext.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					if (c == null && binaryNames.contains(name))
						c = findClass(name);
					return c != null ? c : super.loadClass(name, resolve);
				}
			}
		};
		String modId;
		try (InputStream in = modClassLoader.getResourceAsStream("META-INF/mods.toml")) {
			if (in == null)
				throw new IOException("No META-INF/mods.toml in " + path);
			Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			if (!m.find())
				throw new IOException("mods.toml names no modId");
			modId = m.group(1);
		}
		modBus = IEventBus.create();
		// Forge's EVENT_BUS is one final bus for the game; here each load replaces it.
		MinecraftForge.EVENT_BUS = IEventBus.create();
		List<Class<?>> classes = new ArrayList<>();
		for (String name : binaryNames)
			classes.add(Class.forName(name, false, modClassLoader));
		for (Class<?> c : classes) {
			Mod mod = c.getAnnotation(Mod.class);
			if (mod != null && mod.value().equals(modId))
				c.getConstructor().newInstance();
		}
		for (Class<?> c : classes) {
			Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
			// Unlike Forge, the subscriber's modid and Dist values are ignored, so every annotated
			// class is registered.
			if (sub != null)
				(sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
		}
		// Forge posts RegisterEvent itself, once per registry; here only the caller's events are
		// posted, in order.
		for (Event e : modBusEvents)
			modBus.post(e);
		return modId;
	}
}

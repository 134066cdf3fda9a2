// Stand-in for Forge's RegisterGuiOverlaysEvent: the mod-bus event where HUD overlays are registered.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
	// Every overlay by id, in drawing order (each registered above all earlier ones); the client frame draws these.
	public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();

	public void registerAboveAll(String id, IGuiOverlay overlay) {
		OVERLAYS.put(id, overlay);
	}
}

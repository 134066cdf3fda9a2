// Stand-in for Forge's ForgeGui: the HUD that overlays are drawn for (nothing of it is used).
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}

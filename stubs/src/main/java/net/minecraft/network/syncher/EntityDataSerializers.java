// Stand-in for Minecraft's EntityDataSerializers: the value kinds synced entity data can hold.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
	public static final EntityDataSerializers f_135028_ = new EntityDataSerializers();
}

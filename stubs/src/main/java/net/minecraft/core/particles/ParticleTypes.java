// Stand-in for Minecraft's ParticleTypes: the particle kinds the mod sends.
package net.minecraft.core.particles;

public class ParticleTypes {
	public static final ParticleOptions f_123744_ = new ParticleOptions("ash");
	/**
	 * The game has no particle named block_crack. Its block particle is minecraft:block and
	 * carries a block state.
	 */
	public static final ParticleOptions f_123745_ = new ParticleOptions("block_crack");
	public static final ParticleOptions f_123746_ = new ParticleOptions("campfire_signal_smoke");
	public static final ParticleOptions f_123754_ = new ParticleOptions("cloud");
	public static final ParticleOptions f_123755_ = new ParticleOptions("smoke");
	public static final ParticleOptions f_123760_ = new ParticleOptions("portal");
	public static final ParticleOptions f_123762_ = new ParticleOptions("large_smoke");
	public static final ParticleOptions f_123783_ = new ParticleOptions("soul");
	public static final ParticleOptions f_123795_ = new ParticleOptions("squid_ink");
	public static final ParticleOptions f_123797_ = new ParticleOptions("reverse_portal");
	public static final ParticleOptions f_123809_ = new ParticleOptions("witch");
}

// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, each under a neutral id of its own.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
	public static final SoundEvent f_11668_ = of("11668");
	public static final SoundEvent f_11687_ = of("11687");
	public static final SoundEvent f_11699_ = of("11699");
	public static final SoundEvent f_11735_ = of("11735");
	public static final SoundEvent f_11749_ = of("11749");
	public static final SoundEvent f_11797_ = of("11797");
	public static final SoundEvent f_11837_ = of("11837");
	public static final SoundEvent f_11851_ = of("11851");
	public static final SoundEvent f_11852_ = of("11852");
	public static final SoundEvent f_11878_ = of("11878");
	public static final SoundEvent f_11894_ = of("11894");
	public static final SoundEvent f_11907_ = of("11907");
	public static final SoundEvent f_11913_ = of("11913");
	public static final SoundEvent f_11917_ = of("11917");
	public static final SoundEvent f_11937_ = of("11937");
	public static final SoundEvent f_11983_ = of("11983");
	public static final SoundEvent f_11988_ = of("11988");
	public static final SoundEvent f_11993_ = of("11993");
	public static final SoundEvent f_12016_ = of("12016");
	public static final SoundEvent f_12018_ = of("12018");
	public static final SoundEvent f_12019_ = of("12019");
	public static final SoundEvent f_12090_ = of("12090");
	public static final Holder.Reference<SoundEvent> f_12216_ = new Holder.Reference<>(of("12216"));
	public static final SoundEvent f_12312_ = of("12312");
	public static final SoundEvent f_12320_ = of("12320");
	public static final SoundEvent f_12323_ = of("12323");
	public static final SoundEvent f_12423_ = of("12423");
	public static final SoundEvent f_12424_ = of("12424");
	public static final SoundEvent f_12434_ = of("12434");
	public static final SoundEvent f_12442_ = of("12442");
	public static final SoundEvent f_12445_ = of("12445");
	public static final SoundEvent f_12446_ = of("12446");
	public static final SoundEvent f_12447_ = of("12447");
	public static final Holder.Reference<SoundEvent> f_12490_ = new Holder.Reference<>(of("12490"));
	public static final SoundEvent f_12507_ = of("12507");
	public static final SoundEvent f_12559_ = of("12559");
	public static final SoundEvent f_12563_ = of("12563");
	public static final SoundEvent f_12598_ = of("12598");
	public static final SoundEvent f_12619_ = of("12619");
	public static final SoundEvent f_12627_ = of("12627");
	public static final SoundEvent f_12628_ = of("12628");

	private static SoundEvent of(String number) {
		// Every id here is minecraft:sound_event_ plus the field's number, not the sound's real
		// Minecraft name.
		return SoundEvent.m_262824_(new ResourceLocation("minecraft", "sound_event_" + number));
	}
}

// Stand-in for GeckoLib's AnimatableManager: only the controller registrar an animatable is handed.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
	// A plain holder: the stand-in plays no animations, so no controllers are kept.
	public static class ControllerRegistrar {
	}
}

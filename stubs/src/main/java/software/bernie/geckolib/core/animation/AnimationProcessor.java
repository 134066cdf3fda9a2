// Stand-in for GeckoLib's AnimationProcessor: holds a model's bones by name.
package software.bernie.geckolib.core.animation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class AnimationProcessor<T extends GeoAnimatable> {
	private final Map<String, GeoBone> bones = new LinkedHashMap<>();

	/**
	 * GeckoLib has no such setter; its bones come from the baked model.
	 */
	public void setBones(Collection<GeoBone> newBones) {
		bones.clear();
		for (GeoBone bone : newBones)
			bones.put(bone.getName(), bone);
	}

	public CoreGeoBone getBone(String name) {
		return bones.get(name);
	}
}

// Stand-in for GeckoLib's GeoModel: names a model's resources and holds its bones, read from the geo file; it plays no animation.
package software.bernie.geckolib.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
	private final AnimationProcessor<T> processor = new AnimationProcessor<>();

	public abstract ResourceLocation getModelResource(T animatable);

	public abstract ResourceLocation getTextureResource(T animatable);

	public abstract ResourceLocation getAnimationResource(T animatable);

	public AnimationProcessor<T> getAnimationProcessor() {
		return processor;
	}

	// No animation playback here, so the base adds nothing to the bones.
	public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
	}

	// What the renderer does each frame: every bone back to its pose in the geo file, then the model's own changes.
	public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
		processor.setBones(loadBones(getModelResource(animatable)));
		setCustomAnimations(animatable, instanceId, animationState);
	}

	// Reads assets/<namespace>/<path> through the class loader of the model's class (the mod's jar).
	private List<GeoBone> loadBones(ResourceLocation res) {
		String path = "assets/" + res.m_135827_() + "/" + res.m_135815_();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
			if (in == null)
				throw new IllegalStateException("missing geo model " + path);
			JsonObject geo = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
					.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
			List<GeoBone> bones = new ArrayList<>();
			for (JsonElement e : geo.getAsJsonArray("bones")) {
				JsonObject b = e.getAsJsonObject();
				float[] rot = vec(b, "rotation");
				float rad = (float) Math.PI / 180f;
				bones.add(new GeoBone(b.get("name").getAsString(), rot[0] * rad, rot[1] * rad, rot[2] * rad));
			}
			return bones;
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	private static float[] vec(JsonObject o, String key) {
		float[] v = new float[3];
		if (o.has(key))
			for (int i = 0; i < 3; i++)
				v[i] = o.getAsJsonArray(key).get(i).getAsFloat();
		return v;
	}
}

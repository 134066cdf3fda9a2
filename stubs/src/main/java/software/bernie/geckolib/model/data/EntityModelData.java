// Stand-in for GeckoLib's EntityModelData: the per-frame look and pose data of an entity.
package software.bernie.geckolib.model.data;

public record EntityModelData(boolean isSitting, boolean isChild, float netHeadYaw, float headPitch) {
}

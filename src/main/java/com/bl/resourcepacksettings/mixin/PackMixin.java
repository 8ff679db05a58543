/*
 * Post-processes Pack.open so that the resources it returns hide the files RpsConfig lists as
 * disabled for that pack's id.
 */
package com.bl.resourcepacksettings.mixin;

import com.bl.resourcepacksettings.FilteredPackResources;
import com.bl.resourcepacksettings.RpsConfig;

import java.util.Set;

import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Wraps a pack's resources so disabled files are hidden from the game.
 * Resources that are already wrapped are left as they are.
 */
@Mixin(Pack.class)
public abstract class PackMixin {

    @Inject(method = "open", at = @At("RETURN"), cancellable = true)
    private void rps$applyTextureFilter(CallbackInfoReturnable<PackResources> cir) {
        PackResources resources = cir.getReturnValue();
        // A null result passes through unchanged, and a result that is already filtered is not
        // wrapped a second time.
        if (resources == null || resources instanceof FilteredPackResources) return;

        Pack self = (Pack) (Object) this;
        Set<String> disabled = RpsConfig.disabledFor(self.getId());
        // With no disabled files the original resources are returned as they are, so packs with no
        // settings get no wrapper.
        if (!disabled.isEmpty()) {
            cir.setReturnValue(new FilteredPackResources(resources, disabled));
        }
    }
}

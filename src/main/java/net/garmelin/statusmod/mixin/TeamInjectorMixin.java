/*
 * Rebuilds the mod's status teams at the start of level loading by passing the running server to
 * StatusMod.
 */
package net.garmelin.statusmod.mixin;

import net.minecraft.server.MinecraftServer;
import net.garmelin.statusmod.StatusMod;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public abstract class TeamInjectorMixin {
    @Inject(at = @At("HEAD"), method = "loadLevel")
    private void init (CallbackInfo info) {
        // Casting through Object lets the mixin treat itself as the server it is applied to.
        StatusMod.INSTANCE.reloadStatusTeams((MinecraftServer)(Object)this);
    }
}

/*
 * Hooks the start of the server's run loop to register the mod's commands, looking up their class
 * by name at runtime.
 */
package net.garmelin.statusmod.mixin;

import java.lang.reflect.Method;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public abstract class CommandRegistrationMixin {
    @Inject(at = @At("HEAD"), method = "runServer")
    private void onServerStart(CallbackInfo ci) {
        // Registers the commands reflectively; any failure is ignored
        try {
            Class<?> commandsClass = Class.forName("net.garmelin.statusmod.command.StatusCommands");
            Method registerMethod = commandsClass.getMethod("register");
            // The null receiver means register must be a public static method with no arguments.
            registerMethod.invoke(null);
        } catch (Exception e) {
        }
    }
}

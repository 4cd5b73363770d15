// Stand-in for Fabric API, written from what statusmod calls; not the real library.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/**
 * Fired with the server's command dispatcher so that mods add their commands. The stand-in has no
 * game registries, so registryAccess is null.
 */
@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, registryAccess, environment) -> {
        for (CommandRegistrationCallback listener : listeners) {
            listener.register(dispatcher, registryAccess, environment);
        }
    });

    /**
     * Fabric types this CommandBuildContext; the stub uses Object.
     */
    void register(CommandDispatcher<CommandSourceStack> dispatcher, Object registryAccess,
            Commands.CommandSelection environment);
}

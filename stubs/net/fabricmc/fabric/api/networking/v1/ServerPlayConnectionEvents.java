// Stand-in for Fabric API, written from what statusmod calls; not the real library.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * Events of a player's connection to the server.
 */
public final class ServerPlayConnectionEvents {
    /**
     * Fired when a player has joined and can play. The stand-in sends no packets, so sender is null.
     */
    public static final Event<Join> JOIN = new Event<>(listeners -> (handler, sender, server) -> {
        for (Join listener : listeners) {
            listener.onPlayReady(handler, sender, server);
        }
    });

    /**
     * A listener of {@link #JOIN}.
     */
    @FunctionalInterface
    public interface Join {
        /**
         * Fabric types sender PacketSender; here it is Object.
         */
        void onPlayReady(ServerGamePacketListenerImpl handler, Object sender, MinecraftServer server);
    }
}

// Stand-in for Minecraft, written from what statusmod calls; not the real game.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/**
 * A player's connection; the stand-in sends no packets.
 */
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}

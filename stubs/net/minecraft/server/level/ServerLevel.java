// Stand-in for Minecraft, written from what statusmod calls; not the real game.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;

/**
 * A world of the server; the stand-in has no blocks or entities, only the way back to its server.
 */
public class ServerLevel {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}

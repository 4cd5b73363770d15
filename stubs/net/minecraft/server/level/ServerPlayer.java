// Stand-in for Minecraft, written from what statusmod calls; not the real game.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.players.NameAndId;

/**
 * A connected player: his profile and the world he is in.
 */
public class ServerPlayer {
    private final ServerLevel level;
    private final NameAndId nameAndId;

    public ServerPlayer(ServerLevel level, NameAndId nameAndId) {
        this.level = level;
        this.nameAndId = nameAndId;
    }

    public ServerLevel level() {
        return level;
    }

    public NameAndId nameAndId() {
        return nameAndId;
    }

    public UUID getUUID() {
        return nameAndId.id();
    }

    public String getScoreboardName() {
        return nameAndId.name();
    }
}

// Stand-in for Minecraft, written from what statusmod calls; not the real game.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A player's profile: UUID and name.
 */
public record NameAndId(UUID id, String name) {
    /**
     * The profile an offline-mode server gives a name: a name-based UUID of "OfflinePlayer:" + name.
     */
    public static NameAndId offline(String name) {
        return new NameAndId(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}

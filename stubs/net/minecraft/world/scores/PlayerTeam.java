// Stand-in for Minecraft, written from what statusmod calls; not the real game.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;

import net.minecraft.network.chat.Component;

/**
 * A scoreboard team: its members' names, and the prefix and suffix shown around them.
 */
public class PlayerTeam {
    private final String name;
    private final Collection<String> players = new LinkedHashSet<>();
    private Component displayName;
    private Component playerPrefix = Component.empty();
    private Component playerSuffix = Component.empty();

    public PlayerTeam(String name) {
        this.name = name;
        this.displayName = Component.literal(name);
    }

    public String getName() {
        return name;
    }

    /**
     * The live member list; the scoreboard changes it.
     */
    public Collection<String> getPlayers() {
        return players;
    }

    public void setDisplayName(Component displayName) {
        this.displayName = displayName;
    }

    public Component getPlayerPrefix() {
        return playerPrefix;
    }

    /**
     * A null prefix is stored as null in this stub; Minecraft stores an empty component instead.
     */
    public void setPlayerPrefix(Component playerPrefix) {
        this.playerPrefix = playerPrefix;
    }

    public Component getPlayerSuffix() {
        return playerSuffix;
    }

    public void setPlayerSuffix(Component playerSuffix) {
        this.playerSuffix = playerSuffix;
    }
}

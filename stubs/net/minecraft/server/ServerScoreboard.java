// Stand-in for Minecraft, written from what statusmod calls; not the real game.
package net.minecraft.server;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.scores.PlayerTeam;

/**
 * The server's teams, under the game's rules: team names are unique, and a player is in at most one
 * team, so adding him to another moves him.
 */
public class ServerScoreboard {
    /**
     * The game's ServerScoreboard also sends each team change to players and marks its save dirty;
     * this one does neither.
     */
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public Collection<PlayerTeam> getPlayerTeams() {
        return teams.values();
    }

    public PlayerTeam getPlayersTeam(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team named '" + name + "' already exists");
        }
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        for (String playerName : team.getPlayers()) {
            teamsByPlayer.remove(playerName, team);
        }
    }

    /**
     * Returns false when the player is already in that team.
     */
    public boolean addPlayerToTeam(String playerName, PlayerTeam team) {
        PlayerTeam current = getPlayersTeam(playerName);
        if (current == team) {
            return false;
        }
        if (current != null) {
            removePlayerFromTeam(playerName, current);
        }
        teamsByPlayer.put(playerName, team);
        team.getPlayers().add(playerName);
        return true;
    }

    public void removePlayerFromTeam(String playerName, PlayerTeam team) {
        if (getPlayersTeam(playerName) != team) {
            throw new IllegalStateException("Player '" + playerName + "' is not in team '" + team.getName() + "'");
        }
        teamsByPlayer.remove(playerName);
        team.getPlayers().remove(playerName);
    }
}

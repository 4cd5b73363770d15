// Stand-in for Minecraft, written from what statusmod calls; not the real game.
package net.minecraft.server;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;

/**
 * A dedicated server with one world, a scoreboard, the player list and the command dispatcher.
 * Its thread is the one that calls it, so work handed to {@link #execute} runs at once.
 */
public class MinecraftServer {
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public void execute(Runnable task) {
        task.run();
    }

    /**
     * Named by the mod's mixins; the stand-in applies no mixins.
     */
    protected void loadLevel() {
    }

    /**
     * Named by the mod's mixins; the stand-in applies no mixins.
     */
    protected void runServer() {
    }

    /**
     * Connects an offline-mode player by name and fires Fabric API's JOIN event; a player already
     * online is returned as he is.
     */
    public ServerPlayer join(String name) {
        ServerPlayer online = playerList.getPlayerByName(name);
        // The game instead disconnects the earlier connection of the same profile and lets the new
        // one in.
        if (online != null) {
            return online;
        }
        ServerPlayer player = new ServerPlayer(overworld, NameAndId.offline(name));
        playerList.getPlayers().add(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player), null, this);
        return player;
    }

    /**
     * Runs a command line (a leading '/' is optional) as the player, or the console when null, and
     * returns the source with the messages it got; a syntax error is one of them.
     */
    public CommandSourceStack runCommand(ServerPlayer player, String command) {
        CommandSourceStack source = new CommandSourceStack(this, player);
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
        return source;
    }

    /**
     * The completions that the tab key asks for at the end of a partly typed command line.
     */
    public List<String> suggest(ServerPlayer player, String partial) {
        return dispatcher.getCompletionSuggestions(partial.startsWith("/") ? partial.substring(1) : partial,
                new CommandSourceStack(this, player)).join().getList();
    }
}

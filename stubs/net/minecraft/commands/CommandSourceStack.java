// Stand-in for Minecraft, written from what statusmod calls; not the real game.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Who runs a command: a player, or the console when the player is null. The messages sent back are
 * kept in order; a failure's text starts with "FAILED: ".
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final List<String> feedback = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean isPlayer() {
        return player != null;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public String getTextName() {
        return player == null ? "Server" : player.getScoreboardName();
    }

    /**
     * The stub ignores allowLogging; the game also relays logged feedback to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        feedback.add(message.get().getString());
    }

    public void sendFailure(Component message) {
        feedback.add("FAILED: " + message.getString());
    }

    public List<String> getFeedback() {
        return feedback;
    }
}

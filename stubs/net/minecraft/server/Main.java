// Stand-in for Minecraft's dedicated server start, written from what statusmod needs; not the real game.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Starts the mods as Fabric does and takes console lines until "stop" or the end of input:
 * {@code op NAME}, {@code join NAME}, {@code NAME: COMMAND}, {@code COMMAND} (run by the console),
 * {@code suggest NAME: PARTIAL} and {@code names}.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // The game sends every console line to the dispatcher; these forms are the stub's.
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            handle(server, line.stripLeading());
        }
    }

    /**
     * Fabric Loader's part: creates each "main" entrypoint of every fabric.mod.json on the class
     * path and calls onInitialize. Fabric API's part: fires the command registration on a new
     * server's dispatcher.
     */
    public static MinecraftServer start() throws Exception {
        Enumeration<URL> mods = Main.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                // Fabric Loader also allows adapter objects, field references and a missing
                // entrypoints key; here each entry must be a class name.
                for (JsonElement name : entrypoints.getAsJsonArray("main")) {
                    ((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
                }
            }
        }
        MinecraftServer server = new MinecraftServer();
        // The game fires this again on each reload; here it fires once.
        CommandRegistrationCallback.EVENT.invoker().register(server.getDispatcher(), null, Commands.CommandSelection.DEDICATED);
        return server;
    }

    /**
     * Trailing spaces are kept: they end a word in a command or a partial line.
     */
    private static void handle(MinecraftServer server, String line) {
        if (line.startsWith("op ")) {
            server.getPlayerList().op(NameAndId.offline(line.substring(3).trim()));
            System.out.println("Made " + line.substring(3).trim() + " a server operator");
        } else if (line.startsWith("join ")) {
            System.out.println(server.join(line.substring(5).trim()).getScoreboardName() + " joined the game");
        } else if (line.trim().equals("names")) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                PlayerTeam team = server.getScoreboard().getPlayersTeam(player.getScoreboardName());
                Component prefix = team == null ? Component.empty() : team.getPlayerPrefix();
                Component suffix = team == null ? Component.empty() : team.getPlayerSuffix();
                System.out.println(prefix.getString() + player.getScoreboardName() + suffix.getString());
                System.out.println("  prefix:" + pieces(prefix) + "  suffix:" + pieces(suffix));
            }
        } else if (!line.isBlank()) {
            boolean suggest = line.startsWith("suggest ");
            String rest = suggest ? line.substring(8) : line;
            int colon = rest.indexOf(':');
            ServerPlayer player = null;
            if (colon > 0 && rest.substring(0, colon).indexOf(' ') < 0) {
                player = server.getPlayerList().getPlayerByName(rest.substring(0, colon));
                if (player == null) {
                    System.out.println("No player named " + rest.substring(0, colon) + " is online");
                    return;
                }
                rest = rest.substring(colon + 1).stripLeading();
            }
            if (suggest) {
                System.out.println("Completions: " + String.join(" ", server.suggest(player, rest)));
                return;
            }
            CommandSourceStack source = server.runCommand(player, rest);
            for (String message : source.getFeedback()) {
                System.out.println("[to " + source.getTextName() + "] " + message);
            }
        }
    }

    private static String pieces(Component component) {
        StringBuilder text = new StringBuilder();
        component.visit((piece, style) -> text.append(" \"").append(piece).append("\" (").append(style).append(')'),
                Style.EMPTY);
        return text.toString();
    }
}

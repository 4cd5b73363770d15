/*
 * Runs the mod end to end against one server that is started once for the whole class, with an op
 * player. Each test adds statuses through /modifystatus, lets players join and type /status, and
 * then checks three things: the feedback lines, the team prefix and suffix around the player's
 * name, and what is stored under config/statusmod. The server and the data folder are shared by
 * all tests, so ids and player names carry the RUN suffix and tests do not meet each other's
 * statuses. Whether data was stored is checked by reading the folder with a fresh StatusManager or
 * by starting a second server.
 */
package net.garmelin.statusmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.garmelin.statusmod.handler.ChatCommandHandler;
import net.garmelin.statusmod.manager.StatusManager;
import net.garmelin.statusmod.model.Status;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The mod's jobs, run as the host runs them: the stand-in server calls the entrypoint, fires the
 * command registration and the join event, and players or the console type the commands.
 */
class StatusModTest {
    /**
     * Part of every id and name, so data left in config/statusmod by an earlier run is not met.
     */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    /**
     * Shared by every test, so each test creates its own statuses and players rather than
     * depending on what another test left behind.
     */
    private static MinecraftServer server;
    private static ServerPlayer op;

    @BeforeAll
    static void startServer() throws Exception {
        server = Main.start();
        op = server.join("op" + RUN);
        // Op rights come from the player list. Without them the op would be refused /modifystatus,
        // just as the plain player in the list test is.
        server.getPlayerList().op(op.nameAndId());
    }

    /**
     * Failures come back as feedback lines beginning with "FAILED: ". Callers send commands both
     * with and without the leading slash.
     */
    private static List<String> run(ServerPlayer who, String command) {
        return server.runCommand(who, command).getFeedback();
    }

    /**
     * Adds a status as the op, e.g. add("vip", "prefix colored", "VIP gold"), and returns its id.
     */
    private static String add(String name, String kind, String content) {
        // For example, add("vip", "prefix colored", "VIP gold") with RUN "abc" sends
        // "/modifystatus add prefix colored vipabc VIP gold" and expects exactly "Added status
        // vipabc", so a refused add fails the calling test here.
        String id = name + RUN;
        assertEquals(List.of("Added status " + id), run(op, "/modifystatus add " + kind + " " + id + " " + content));
        return id;
    }

    private static String tabName(MinecraftServer on, ServerPlayer player) {
        // Rebuilds the name as the team shows it: prefix, name, suffix, flattened by getString so
        // colours drop out. A player with no team gives the bare name. The expected strings show
        // that the prefix ends in a space and the suffix starts with one.
        PlayerTeam team = on.getScoreboard().getPlayersTeam(player.getScoreboardName());
        return team == null ? player.getScoreboardName()
                : team.getPlayerPrefix().getString() + player.getScoreboardName() + team.getPlayerSuffix().getString();
    }

    private static StatusManager manager() {
        // The running mod's own manager. A new StatusManager over the folder is used instead where
        // the test must see what was written to disk.
        return StatusMod.INSTANCE.getStatusManager();
    }

    @Test
    void startRegistersTheCommandsAndMakesTheDataFolder() {
        // An empty line lists the root commands the op may use, in the alphabetical order that
        // Suggestions sorts them into.
        assertEquals(List.of("modifystatus", "status"), server.suggest(op, ""));
        assertTrue(Files.isDirectory(Path.of("config/statusmod")));
    }

    @Test
    void joinShowsTheStoredStatusAlsoAfterARestart() throws Exception {
        String id = add("join", "prefix colored", "Join gold");
        ServerPlayer player = server.join("jn" + RUN);
        run(player, "status " + id);

        // A second server over the same config folder. The player rejoins under the same name, so
        // the stored pick must be found again.
        MinecraftServer restarted = Main.start();
        ServerPlayer again = restarted.join(player.getScoreboardName());
        // "Join gold" shows as "[Join] ": the text is bracketed and the colour is lost through
        // getString.
        assertEquals("[Join] " + again.getScoreboardName(), tabName(restarted, again));
        // A fresh manager reading the folder proves the prefix id was saved under the player's
        // UUID string.
        assertEquals(id, new StatusManager(Path.of("config/statusmod"))
                .getPlayerStatus(again.getUUID().toString()).getPrefixStatus());
    }

    @Test
    void statusListsWhatTheCallerMayUseAndTheUsage() {
        String pub = add("lpub", "prefix colored", "Pub red");
        String priv = add("lpriv", "private suffix colored", "Priv red");
        // A plain player just joined, so only public statuses may appear. The private one must not
        // show up on any line.
        List<String> out = run(server.join("ls" + RUN), "status");
        assertTrue(out.contains("- " + pub + " [prefix]"), out::toString);
        assertFalse(out.stream().anyMatch(line -> line.contains(priv)), out::toString);
        assertEquals("Use /status <id> to set a status, /status clear to clear.", out.get(out.size() - 1));
    }

    @Test
    void statusSetsPrefixAndSuffixInTheirOwnSlotsAndRefusesAPrivateOne() {
        String pre = add("spre", "prefix colored", "Pre gold");
        String suf = add("ssuf", "suffix custom", "{\"text\":\"Suf\"}");
        String priv = add("spriv", "private prefix colored", "Priv red");
        ServerPlayer player = server.join("sl" + RUN);
        assertEquals(List.of("Your status has been set to " + pre), run(player, "status " + pre));
        // The suffix is set after the prefix, and both stay: each type has its own slot.
        run(player, "status " + suf);
        assertEquals("[Pre] " + player.getScoreboardName() + " Suf", tabName(server, player));

        // The refused private status and the unknown id leave both slots as they were, as the next
        // check shows.
        assertEquals(List.of("FAILED: You are not allowed to use this status."), run(player, "status " + priv));
        assertEquals(List.of("FAILED: Unknown status: nope" + RUN), run(player, "status nope" + RUN));
        assertEquals("[Pre] " + player.getScoreboardName() + " Suf", tabName(server, player));
    }

    @Test
    void clearTakesTheStatusOffForGood() {
        String pre = add("cpre", "prefix colored", "Pre gold");
        ServerPlayer player = server.join("cl" + RUN);
        run(player, "status " + pre);
        assertEquals(List.of("Your status has been cleared."), run(player, "status clear"));

        // Adding an unrelated status afterwards makes the mod change its data again. The tab name
        // must still be bare, and the stored record must still have no prefix.
        add("cnext", "suffix colored", "Next red");
        assertEquals(player.getScoreboardName(), tabName(server, player));
        assertFalse(new StatusManager(Path.of("config/statusmod"))
                .getPlayerStatus(player.getUUID().toString()).hasPrefix());
    }

    @Test
    void addStoresColoredAndCustomStatusesPublicOrPrivate() {
        // The last word is the colour and the rest is the text: "Big Boss dark_red" becomes
        // "&4[Big Boss]". The status is public because "private" was not given.
        Status colored = manager().getStatus(add("acol", "suffix colored", "Big Boss dark_red"));
        assertEquals("&4[Big Boss]", colored.getContent());
        assertEquals(Status.StatusType.SUFFIX, colored.getType());
        assertTrue(colored.isPublic());

        // Custom content is stored exactly as typed. A leading "private" makes the status private.
        Status custom = manager().getStatus(add("acus", "private prefix custom", "[{\"text\":\"A\"},\"B\"]"));
        assertEquals("[{\"text\":\"A\"},\"B\"]", custom.getContent());
        assertEquals(Status.StatusType.PREFIX, custom.getType());
        assertFalse(custom.isPublic());
    }

    @Test
    void removeDropsTheStatusAndThePlayersPicks() {
        String id = add("rm", "prefix colored", "Gone gold");
        ServerPlayer player = server.join("rm" + RUN);
        run(player, "status " + id);
        // Removing a status also empties the slot of a player who had picked it, and takes it off
        // that player's name.
        assertEquals(List.of("Removed status " + id), run(op, "modifystatus remove " + id));
        assertNull(manager().getStatus(id));
        assertNull(manager().getPlayerStatus(player.getUUID().toString()).getPrefixStatus());
        assertEquals(player.getScoreboardName(), tabName(server, player));
        // A second remove of the same id is refused as unknown.
        assertEquals(List.of("FAILED: Unknown status: " + id), run(op, "modifystatus remove " + id));
    }

    @Test
    void grantAndRevokeChangeWhoMayUseAPrivateStatus() {
        String priv = add("gr", "private prefix colored", "Mod dark_red");
        ServerPlayer player = server.join("gr" + RUN);
        String name = player.getScoreboardName();
        // Access is granted by player name, matching the names kept in a status's allowed players.
        assertEquals(List.of("Granted access to " + name + " for status " + priv),
                run(op, "modifystatus grant " + priv + " " + name));
        assertEquals(List.of("Your status has been set to " + priv), run(player, "status " + priv));
        assertEquals(List.of("Revoked access for " + name + " from status " + priv),
                run(op, "modifystatus revoke " + priv + " " + name));
        assertEquals(List.of("FAILED: You are not allowed to use this status."), run(player, "status " + priv));
    }

    @Test
    void grantAndRevokeRefuseAPublicStatus() {
        String pub = add("gp", "prefix colored", "Pub gold");
        // Grant and revoke only apply to private statuses. A public one is refused whatever name
        // is given.
        assertEquals(List.of("FAILED: Cannot grant access for status " + pub), run(op, "modifystatus grant " + pub + " x"));
        assertEquals(List.of("FAILED: Cannot revoke access for status " + pub), run(op, "modifystatus revoke " + pub + " x"));
    }

    @Test
    void setGivesAnOnlinePlayerAStatusHeMayUse() {
        String pub = add("setp", "suffix colored", "Set aqua");
        String priv = add("setq", "private suffix colored", "Priv aqua");
        ServerPlayer player = server.join("st" + RUN);
        String name = player.getScoreboardName();
        assertEquals(List.of("Set status of " + name + " to " + pub), run(op, "modifystatus set " + name + " " + pub));
        // A suffix from "Set aqua" shows as the name followed by " [Set]".
        assertEquals(name + " [Set]", tabName(server, player));
        assertEquals(List.of("FAILED: Target player is not allowed to use this status."),
                run(op, "modifystatus set " + name + " " + priv));
        assertEquals(List.of("FAILED: No player was found"), run(op, "modifystatus set nobody" + RUN + " " + pub));
    }

    @Test
    void listShowsEveryStatusToOpsAndModifystatusIsForOpsOnly() {
        String priv = add("lst", "private prefix colored", "Priv gold");
        assertTrue(run(op, "modifystatus list").contains("- " + priv + " [prefix, private]"));
        // A null caller stands for the console, which may also list every status, private ones
        // included.
        assertTrue(run(null, "modifystatus list").contains("- " + priv + " [prefix, private]"));
        // For a non-op the modifystatus node fails its requirement, so the dispatcher finds no
        // usable child and reports the command as unknown or incomplete.
        List<String> refused = run(server.join("no" + RUN), "modifystatus list");
        assertEquals(1, refused.size());
        assertTrue(refused.get(0).startsWith("FAILED: Unknown or incomplete command"), refused::toString);
    }

    @Test
    void completionsOfferWhatTheCallerMayUse() {
        String pub = add("cmpub", "prefix colored", "Pub gold");
        String priv = add("cmpriv", "private prefix colored", "Priv gold");
        ServerPlayer player = server.join("cm" + RUN);
        // Id completions after /status offer clear and the public ids, but not a private id the
        // player was never granted.
        List<String> ids = server.suggest(player, "/status ");
        assertTrue(ids.containsAll(List.of("clear", pub)), ids::toString);
        assertFalse(ids.contains(priv), ids::toString);
        // Nothing starts with "mod" among the commands a non-op may use.
        assertEquals(List.of(), server.suggest(player, "mod"));

        // Grant completes only private ids, since a public one cannot be granted.
        List<String> privateIds = server.suggest(op, "modifystatus grant ");
        assertTrue(privateIds.contains(priv) && !privateIds.contains(pub), privateIds::toString);
        // Among the joined players, only this test's player has a name starting with "cm".
        assertEquals(List.of(player.getScoreboardName()), server.suggest(op, "modifystatus grant " + priv + " cm"));
    }

    @Test
    void chatCommandHandlerTellsStatusCommandsFromOtherText() {
        // Only a status command that has an argument counts. A bare "/status" and plain chat do
        // not.
        assertTrue(ChatCommandHandler.handleCommand("/status vip"));
        assertTrue(ChatCommandHandler.handleCommand("/ms set a b"));
        assertFalse(ChatCommandHandler.handleCommand("/status"));
        assertFalse(ChatCommandHandler.handleCommand("hello"));
    }

    @Test
    void coloredReadsTheLastWordAsTheColour() {
        // Pairs of colour word and stored content. A hex colour is accepted with or without "#"
        // and is lowercased, a name maps to its code, and a single code digit is accepted as it
        // is.
        String[][] accepted = {{"#FF8800", "&#ff8800[T]"}, {"ff8800", "&#ff8800[T]"}, {"gold", "&6[T]"}, {"6", "&6[T]"}};
        for (int i = 0; i < accepted.length; i++) {
            String id = add("col" + i, "prefix colored", "T " + accepted[i][0]);
            assertEquals(accepted[i][1], manager().getStatus(id).getContent(), accepted[i][0]);
        }
        String usage = "FAILED: Usage: /modifystatus add <prefix|suffix> colored <id> <text> <color>";
        // Refused inputs: an unknown name, a formatting name such as bold, and a bad hex digit. A
        // lone word has no text, so usage is shown; blank input is refused outright.
        String[][] refused = {{"T nocolor", "FAILED: Unknown color: nocolor"}, {"T bold", "FAILED: Unknown color: bold"},
            {"T #12345g", "FAILED: Unknown color: #12345g"}, {"T", usage}, {"  ", "FAILED: Text and color are required."}};
        for (String[] input : refused) {
            assertEquals(List.of(input[1]), run(op, "modifystatus add prefix colored bad" + RUN + " " + input[0]), input[0]);
        }
        // All the refused adds used the same id, and none of them stored anything.
        assertNull(manager().getStatus("bad" + RUN));
    }

    @Test
    void customMustBeAJsonObjectOrArray() {
        String refused = "FAILED: Custom statuses must be valid JSON chat components.";
        // A bare JSON string is valid JSON but is still refused: only an object or an array is
        // accepted.
        assertEquals(List.of(refused), run(op, "modifystatus add prefix custom bad" + RUN + " \"text\""));
        assertEquals(List.of(refused), run(op, "modifystatus add prefix custom bad" + RUN + " {broken"));
        assertNull(manager().getStatus("bad" + RUN));
    }

    @Test
    void aDuplicateIdIsRefusedAndKeepsTheFirst() {
        String id = add("dup", "prefix colored", "First gold");
        // A second add with the same id is refused even though it asks for another type and
        // another content.
        assertEquals(List.of("FAILED: A status with that id already exists."),
                run(op, "modifystatus add suffix colored " + id + " Second red"));
        assertEquals("&6[First]", manager().getStatus(id).getContent());
    }

    @Test
    void aSlotRefusesAStatusOfTheOtherType() {
        String suffix = add("slot", "suffix colored", "Suf red");
        // The manager is called directly with an arbitrary player key. A suffix put in the prefix
        // slot is refused, and no player record is created at all.
        assertFalse(manager().setPlayerPrefix("slot-" + RUN, suffix));
        assertNull(manager().getPlayerStatus("slot-" + RUN));
    }
}

/*
 * Registers two Brigadier command trees when Fabric fires its command registration event: /status,
 * which players use to pick, clear or list their own prefix or suffix, and /modifystatus, which is
 * gated by isOp and creates, removes, grants, revokes, force-sets and lists statuses. Every
 * handler works through the StatusManager held by StatusMod.INSTANCE, which stores a chosen status
 * id under the player's UUID string, and then asks StatusHandler to reapply that player's team.
 * Adding or removing a status also rebuilds every status team through reloadStatusTeams. Handlers
 * return 1 on success and 0 on failure as the command result, and the suggestion providers filter
 * the status list by op rights and private access.
 */
package net.garmelin.statusmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.garmelin.statusmod.StatusMod;
import net.garmelin.statusmod.handler.StatusHandler;
import net.garmelin.statusmod.manager.StatusManager;
import net.garmelin.statusmod.model.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusCommands {
    private static final Logger LOGGER = LoggerFactory.getLogger("statusmod");
    
    /**
     * The lambda ignores the registry access and the environment, so the same trees are registered
     * whenever the callback fires.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            registerCommands(dispatcher);
        });
    }
    
    /**
     * In /status a bare call shows help, the literal "clear" clears, and any other word or quoted
     * string is taken as a status id; because Brigadier resolves a matching literal before an
     * argument, an id spelled exactly "clear" cannot be chosen through this path.
     */
    private static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /status command
        dispatcher.register(Commands.literal("status")
                .executes(StatusCommands::showStatusHelp)
                .then(Commands.literal("clear")
                    .executes(context -> clearStatus(context.getSource())))
                .then(Commands.argument("status", StringArgumentType.string())
                    .suggests(StatusCommands::suggestStatusIds)
                    .executes(context -> setStatus(context.getSource(), StringArgumentType.getString(context, "status")))));
        
        // /modifystatus <op only> command
        LiteralArgumentBuilder<CommandSourceStack> addPrefix = Commands.literal("prefix")
                // <id> <text> <color>
                .then(Commands.literal("colored")
                    .then(Commands.argument("id", StringArgumentType.word())
                        .then(Commands.argument("textAndColor", StringArgumentType.greedyString())
                            .executes(context -> addColoredStatusFromInput(context.getSource(), Status.StatusType.PREFIX, 
                                    StringArgumentType.getString(context, "id"), 
                                    StringArgumentType.getString(context, "textAndColor"), true)
                            ))))
                // <id> <content>
                .then(Commands.literal("custom")
                    .then(Commands.argument("id", StringArgumentType.word())
                        .then(Commands.argument("content", StringArgumentType.greedyString())
                            .executes(context -> addCustomStatus(context.getSource(), Status.StatusType.PREFIX, 
                                    StringArgumentType.getString(context, "id"), 
                                    StringArgumentType.getString(context, "content"), true)))));

        // Mirrors the public prefix branch, with SUFFIX as the only difference. The id is a single
        // word and the rest of the line is taken greedily as text plus color, so "/modifystatus
        // add suffix colored afk Away From Keyboard gray" passes "Away From Keyboard gray" on to
        // be split.
        LiteralArgumentBuilder<CommandSourceStack> addSuffix = Commands.literal("suffix")
                .then(Commands.literal("colored")
                    .then(Commands.argument("id", StringArgumentType.word())
                        .then(Commands.argument("textAndColor", StringArgumentType.greedyString())
                            .executes(context -> addColoredStatusFromInput(context.getSource(), Status.StatusType.SUFFIX,
                                    StringArgumentType.getString(context, "id"),
                                    StringArgumentType.getString(context, "textAndColor"), true)
                            ))))
                .then(Commands.literal("custom")
                    .then(Commands.argument("id", StringArgumentType.word())
                        .then(Commands.argument("content", StringArgumentType.greedyString())
                            .executes(context -> addCustomStatus(context.getSource(), Status.StatusType.SUFFIX, 
                                    StringArgumentType.getString(context, "id"), 
                                    StringArgumentType.getString(context, "content"), true)))));
        
        // These are separate builders from addPrefix and addSuffix even though they share the
        // literal names, because each lambda bakes in isPublic=false; listing and suggestions then
        // hide the resulting statuses from non-ops unless canPlayerUse allows them.
        LiteralArgumentBuilder<CommandSourceStack> addPrivatePrefix = Commands.literal("prefix")
                // <id> <text> <color>
                .then(Commands.literal("colored")
                    .then( Commands.argument("id", StringArgumentType.word())
                        .then(Commands.argument("textAndColor", StringArgumentType.greedyString())
                            .executes(context -> addColoredStatusFromInput(context.getSource(), Status.StatusType.PREFIX,
                                    StringArgumentType.getString(context, "id"),
                                    StringArgumentType.getString(context, "textAndColor"), false)
                            ))))
                // <id> <content>
                .then(Commands.literal("custom")
                    .then(Commands.argument("id", StringArgumentType.word())
                        .then(Commands.argument("content", StringArgumentType.greedyString())
                            .executes(context -> addCustomStatus(context.getSource(), Status.StatusType.PREFIX,
                                    StringArgumentType.getString(context, "id"),
                                    StringArgumentType.getString(context, "content"), false)))));

        LiteralArgumentBuilder<CommandSourceStack> addPrivateSuffix = Commands.literal("suffix")
                .then(Commands.literal("colored")
                    .then(Commands.argument("id", StringArgumentType.word())
                        .then(Commands.argument("textAndColor", StringArgumentType.greedyString())
                            .executes(context -> addColoredStatusFromInput(context.getSource(), Status.StatusType.SUFFIX,
                                    StringArgumentType.getString(context, "id"),
                                    StringArgumentType.getString(context, "textAndColor"), false)
                            ))))
                .then(Commands.literal("custom")
                    .then(Commands.argument("id", StringArgumentType.word())
                        .then(Commands.argument("content", StringArgumentType.greedyString())
                            .executes(context -> addCustomStatus(context.getSource(), Status.StatusType.SUFFIX,
                                    StringArgumentType.getString(context, "id"),
                                    StringArgumentType.getString(context, "content"), false)))));

        // Places the private builders under their own literal, so the full path reads "add private
        // prefix|suffix colored|custom <id> ...".
        LiteralArgumentBuilder<CommandSourceStack> addPrivate = Commands.literal("private")
                        .then(addPrivatePrefix)
                        .then(addPrivateSuffix);

        LiteralArgumentBuilder<CommandSourceStack> add = Commands.literal("add")
                .then(addPrefix)
                .then(addSuffix)
                .then(addPrivate);
                
        // The id uses StringArgumentType.string(), so a quoted id containing spaces can be given
        // here, unlike add, which takes a single word. Every status is suggested because this node
        // sits inside the op-only tree.
        LiteralArgumentBuilder<CommandSourceStack> remove = Commands.literal("remove")
                .then(Commands.argument("id", StringArgumentType.string())
                    .suggests(StatusCommands::suggestAllStatusIds)
                    .executes(context -> removeStatus(context.getSource(), StringArgumentType.getString(context, "id"))));
        
        // Only private statuses are suggested, since these are the ones that need access grants.
        // The player argument is a plain word with online names offered only as hints, so any name
        // can be typed, and it reaches grantAccess unchanged.
        LiteralArgumentBuilder<CommandSourceStack> grant = Commands.literal("grant")
                .then(Commands.argument("id", StringArgumentType.string())
                    .suggests(StatusCommands::suggestPrivateStatusIds)
                    .then(Commands.argument("player", StringArgumentType.word())
                        .suggests(StatusCommands::suggestOnlinePlayerNames)
                        .executes(context -> grantStatusAccess(context.getSource(), 
                          StringArgumentType.getString(context, "id"), StringArgumentType.getString(context, "player")))));
        
        // Same shape as grant, with the typed name passed to revokeAccess.
        LiteralArgumentBuilder<CommandSourceStack> revoke = Commands.literal("revoke")
                .then(Commands.argument("id", StringArgumentType.string())
                    .suggests(StatusCommands::suggestPrivateStatusIds)
                    .then(Commands.argument("player", StringArgumentType.word())
                        .suggests(StatusCommands::suggestOnlinePlayerNames)
                        .executes(context -> revokeStatusAccess(context.getSource(), 
                          StringArgumentType.getString(context, "id"), StringArgumentType.getString(context, "player")))));
        
        // EntityArgument.player() resolves the target, so the player must be online and selectors
        // such as @p work; the target's own access is still checked in setPlayerStatus.
        LiteralArgumentBuilder<CommandSourceStack> set = Commands.literal("set")
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("status", StringArgumentType.string())
                        .suggests(StatusCommands::suggestAllStatusIds)
                        .executes(context -> setPlayerStatus(context.getSource(), 
                          EntityArgument.getPlayer(context, "player"), 
                          StringArgumentType.getString(context, "status")))));
        
        LiteralArgumentBuilder<CommandSourceStack> list = Commands.literal("list")
            .executes(StatusCommands::listStatuses);
        
        // The requires check gates the whole /modifystatus tree, so a non-op player can neither
        // run nor see any of its subcommands, while console and other non-player sources pass
        // because isOp returns true for them.
        dispatcher.register(Commands.literal("modifystatus")
                .requires(StatusCommands::isOp)
                .then(add)
                .then(remove)
                .then(grant)
                .then(revoke)
                .then(set)
                .then(list));
    }
    
    /**
     * Takes the player out of the status teams and removes his stored prefix and suffix.
     */
    private static int clearStatus(CommandSourceStack source) {
        // The player is taken out of the status teams first, and then both stored slots are
        // dropped, because setStatus keeps a prefix and a suffix separately and a player can hold
        // one of each.
        try {
            // This throws when the command comes from a non-player source; the catch blocks below
            // turn any failure into a failure message plus a log warning.
            ServerPlayer player = source.getPlayerOrException();
            StatusHandler.clearPlayerStatusTeams(player);
            StatusMod.INSTANCE.getStatusManager().removePlayerPrefix(player.getUUID().toString());
            StatusMod.INSTANCE.getStatusManager().removePlayerSuffix(player.getUUID().toString());
            source.sendSuccess(() -> Component.literal("Your status has been cleared."), false);
            return 1;
        } catch (IllegalStateException e) {
            source.sendFailure(Component.literal("Failed to clear status: you are not currently in a status team."));
            LOGGER.warn("Failed to clear status", e);
            return 0;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to clear status."));
            LOGGER.warn("Failed to clear status", e);
            return 0;
        }
    }
    
    /**
     * Looks the status up by id, checks that the caller may use it, then writes it into the slot
     * that matches its type, so the other slot is left alone. A player holding suffix "afk" who
     * runs /status vip, where vip is a PREFIX, keeps afk and gains vip, and applyPlayerStatus then
     * refreshes their team.
     */
    private static int setStatus(CommandSourceStack source, String statusName) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            StatusManager statusManager = StatusMod.INSTANCE.getStatusManager();
            Status status = statusManager.getStatus(statusName);
            if (status == null) {
                source.sendFailure(Component.literal("Unknown status: " + statusName));
                return 0;
            }
            // Access is checked by scoreboard name, while the choice is stored under the UUID
            // string below.
            if (!status.canPlayerUse(player.getScoreboardName())) {
                source.sendFailure(Component.literal("You are not allowed to use this status."));
                return 0;
            }
            // Any type other than SUFFIX is stored as a prefix.
            if (status.getType() == Status.StatusType.SUFFIX) {
                statusManager.setPlayerSuffix(player.getUUID().toString(), statusName);
            } else {
                statusManager.setPlayerPrefix(player.getUUID().toString(), statusName);
            }
            StatusHandler.applyPlayerStatus(player);
            source.sendSuccess(() -> Component.literal("Your status has been set to " + status.getName()), false);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to set status."));
            LOGGER.warn("Failed to set status", e);
            return 0;
        }
    }
    
    /**
     * Shared tail of both add paths. createStatus returning false is reported as a duplicate id.
     * The status is created before the rebuild so reloadStatusTeams sees it and makes its team.
     */
    private static int addStatus(CommandSourceStack source, Status.StatusType type, String id, String content, boolean isPublic) {
        StatusManager statusManager = StatusMod.INSTANCE.getStatusManager();
        if (!statusManager.createStatus(id, type, content, isPublic)) {
            source.sendFailure(Component.literal("A status with that id already exists."));
            return 0;
        }

        // A failed rebuild still leaves the new status stored, which is why the message says it
        // was added while the command returns 0.
        if (!StatusMod.INSTANCE.reloadStatusTeams(source.getServer())) {
            source.sendFailure(Component.literal("Added status " + id + ", but its teams could not be rebuilt."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Added status " + id), false);
        return 1;
    }
    
    /**
     * Wraps the text in square brackets and puts the color code in front. For example, text "VIP"
     * with color "gold" gives "&6[VIP]", and color "#FFAA00" gives "&#ffaa00[VIP]". An
     * unrecognised color stops the command before anything is created.
     */
    private static int addColoredStatus(CommandSourceStack source, Status.StatusType type, String id, String text, String color, boolean isPublic) {
        String colorCode = getColorCode(color);
        if (colorCode == null) {
            source.sendFailure(Component.literal("Unknown color: " + color));
            return 0;
        }

        String formattedName = "[" + text + "]";

        return addStatus(source, type, id, colorCode + formattedName, isPublic);
    }

    /**
     * Splits at the last space, so the text may itself contain spaces: "Super VIP gold" becomes
     * text "Super VIP" and color "gold".
     */
    private static int addColoredStatusFromInput(CommandSourceStack source, Status.StatusType type, String id,
            String textAndColor, boolean isPublic) {
        String trimmed = textAndColor.trim();
        if (trimmed.isEmpty()) {
            source.sendFailure(Component.literal("Text and color are required."));
            return 0;
        }

        int lastSpace = trimmed.lastIndexOf(' ');
        // A single word such as "VIP" has no space, so lastIndexOf returns -1 and the usage
        // message is sent, because both a text and a color are required.
        if (lastSpace <= 0 || lastSpace == trimmed.length() - 1) {
            source.sendFailure(Component.literal("Usage: /modifystatus add <prefix|suffix> colored <id> <text> <color>"));
            return 0;
        }

        String text = trimmed.substring(0, lastSpace);
        String color = trimmed.substring(lastSpace + 1);
        return addColoredStatus(source, type, id, text, color, isPublic);
    }
    
    /**
     * A null content becomes an empty string, which fails the opening-bracket check. Input must
     * start with "{" or "[" and pass isValidJsonComponent, so a bare JSON string literal is
     * refused even if it is valid JSON. Accepted content is stored trimmed, with no color
     * processing; for example {"text":"[VIP]","color":"gold"}.
     */
    private static int addCustomStatus(CommandSourceStack source, Status.StatusType type, String id, String content, boolean isPublic) {
        String trimmed = content == null ? "" : content.trim();
        if ((!trimmed.startsWith("{") && !trimmed.startsWith("[")) || !StatusHandler.isValidJsonComponent(trimmed)) {
            source.sendFailure(Component.literal("Custom statuses must be valid JSON chat components."));
            return 0;
        }
        return addStatus(source, type, id, trimmed, isPublic);
    }
    
    /**
     * Tries the forms in a fixed order: "#" plus six hex digits, then six bare hex digits, then a
     * color name, then a single legacy code character. "#FF00AA" and "FF00AA" both give
     * "&#ff00aa", "red" gives "&c", and "c" also gives "&c". Anything else returns null, including
     * formatting codes that are not colors, such as "l" for bold.
     */
    private static String getColorCode(String colorName) {
        if (colorName == null || colorName.isEmpty()) {
            return null;
        }

        String normalized = colorName.trim();
        // After a "#", anything other than exactly six hex digits returns null at once, without
        // trying the name lookups.
        if (normalized.startsWith("#")) {
            String hex = normalized.substring(1);
            if (hex.matches("[0-9A-Fa-f]{6}")) {
                return "&#" + hex.toLowerCase(Locale.ROOT);
            }
            return null;
        }

        // Bare hex is checked before names, so any six-hex-digit input is always read as an RGB
        // color.
        if (normalized.matches("[0-9A-Fa-f]{6}")) {
            return "&#" + normalized.toLowerCase(Locale.ROOT);
        }

        // The name is upper-cased before the lookup, so "Dark_Aqua" resolves the same as
        // "dark_aqua" and gives "&3".
        ChatFormatting color = ChatFormatting.getByName(normalized.toUpperCase(Locale.ROOT));
        if (color != null && color.isColor()) {
            return "&" + color.getChar();
        }

        // This last fallback handles one-character codes: "6" is not a known name, but
        // getByCode('6') yields gold, giving "&6".
        if (normalized.length() == 1) {
            color = ChatFormatting.getByCode(normalized.charAt(0));
            if (color != null && color.isColor()) {
                return "&" + color.getChar();
            }
        }

        return null;
    }
    
    /**
     * deleteStatus returning false means no status with that id was found. The scoreboard team
     * that has the id as its name is removed directly, and then the remaining teams are rebuilt
     * and every online player is reapplied.
     */
    private static int removeStatus(CommandSourceStack source, String id) {
        if (!StatusMod.INSTANCE.getStatusManager().deleteStatus(id)) {
            source.sendFailure(Component.literal("Unknown status: " + id));
            return 0;
        }

        ServerScoreboard scoreboard = source.getServer().getScoreboard();
        // Teams are looked up by the status id used as the team name; null means no team of that
        // name exists.
        PlayerTeam team = scoreboard.getPlayerTeam(id);
        if (team != null) {
            scoreboard.removePlayerTeam(team);
        }

        if (!StatusMod.INSTANCE.reloadStatusTeams(source.getServer())) {
            source.sendFailure(Component.literal("Removed status " + id + ", but its teams could not be rebuilt."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Removed status " + id), false);
        return 1;
    }
    
    private static int grantStatusAccess(CommandSourceStack source, String id, String playerName) {
        StatusManager statusManager = StatusMod.INSTANCE.getStatusManager();
        // Why access cannot be granted is decided inside StatusManager; this method only reports a
        // generic failure with the id.
        if (!statusManager.grantAccess(id, playerName)) {
            source.sendFailure(Component.literal("Cannot grant access for status " + id));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Granted access to " + playerName + " for status " + id), false);
        return 1;
    }
    
    private static int revokeStatusAccess(CommandSourceStack source, String id, String playerName) {
        StatusManager statusManager = StatusMod.INSTANCE.getStatusManager();
        // As with grant, any refusal from revokeAccess comes back as a single false with no
        // detail.
        if (!statusManager.revokeAccess(id, playerName)) {
            source.sendFailure(Component.literal("Cannot revoke access for status " + id));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Revoked access for " + playerName + " from status " + id), false);
        return 1;
    }
    
    /**
     * The op-side version of setStatus. The target comes from an entity selector, and canPlayerUse
     * is still checked against the target's scoreboard name, so an op cannot hand a private status
     * to someone who has no access. The status goes into the suffix or prefix slot by type, and
     * the target's team is reapplied.
     */
    private static int setPlayerStatus(CommandSourceStack source, ServerPlayer target, String statusName) {
        StatusManager statusManager = StatusMod.INSTANCE.getStatusManager();
        Status status = statusManager.getStatus(statusName);
        if (status == null) {
            source.sendFailure(Component.literal("Unknown status: " + statusName));
            return 0;
        }
        if (!status.canPlayerUse(target.getScoreboardName())) {
            source.sendFailure(Component.literal("Target player is not allowed to use this status."));
            return 0;
        }
        if (status.getType() == Status.StatusType.SUFFIX) {
            statusManager.setPlayerSuffix(target.getUUID().toString(), statusName);
        } else {
            statusManager.setPlayerPrefix(target.getUUID().toString(), statusName);
        }
        StatusHandler.applyPlayerStatus(target);
        source.sendSuccess(() -> Component.literal("Set status of " + target.getScoreboardName() + " to " + status.getName()), false);
        return 1;
    }
    
    /**
     * Sends a heading and then delegates to listStatuses, which adds its own heading line. The
     * usage hint appears only when at least one status is visible, and the visible count becomes
     * the command result, so a caller who sees nothing gets 0.
     */
    private static int showStatusHelp(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        source.sendSuccess(() -> Component.literal("Available statuses: "), false);
        int count = listStatuses(context);
        if (count > 0) {
            source.sendSuccess(() -> Component.literal("Use /status <id> to set a status, /status clear to clear."), false);
        }
        return count;
    }
    
    /**
     * Ops and non-player sources see every status, other players see public statuses plus private
     * ones that canPlayerUse allows, and each shown entry adds one to the returned count.
     */
    private static int listStatuses(CommandContext<CommandSourceStack> context) {
        StatusManager statusManager = StatusMod.INSTANCE.getStatusManager();
        int count = 0;

        context.getSource().sendSuccess(() -> Component.literal("Registered statuses:"), false);
        CommandSourceStack source = context.getSource();
        boolean callerIsOp = isOp(source);
        String callerName = null;
        if (source.isPlayer()) {
            // A failure to resolve the player is swallowed, leaving callerName null, so a non-op
            // then sees only public statuses.
            try {
                callerName = source.getPlayerOrException().getScoreboardName();
            } catch (Exception e) {
            }
        }

        for (Status status : statusManager.getAllStatuses()) {
            // If caller is op, show all
            boolean visible = callerIsOp;
            if (!visible) {
                // If status is public it's visible
                if (status.isPublic()) visible = true;
                else if (callerName != null) visible = status.canPlayerUse(callerName);
            }

            if (!visible) continue;
            StringBuilder entry = new StringBuilder();
            entry.append("- ").append(status.getName());
            entry.append(" [").append(status.getType() == Status.StatusType.PREFIX ? "prefix" : "suffix");
            // An entry reads, for example, "- vip [prefix, private]" or "- afk [suffix]".
            entry.append(status.isPublic() ? "]" : ", private]");
            source.sendSuccess(() -> Component.literal(entry.toString()), false);
            count++;
        }

        // This line is sent when nothing is visible to the caller, even if private statuses exist.
        if (count == 0) {
            context.getSource().sendSuccess(() -> Component.literal("No statuses registered."), false);
        }
        return count;
    }

    /**
     * Any non-player source, such as the console or a command block, counts as op. For players,
     * the server's op list is checked with their name and id.
     */
    private static boolean isOp(CommandSourceStack source) {
        if (!source.isPlayer()) {
            return true;
        }
        ServerPlayer player = source.getPlayer();
        return source.getServer().getPlayerList().isOp(player.nameAndId());
    }
    
    /**
     * Uses the same visibility rules as listStatuses, so /status completion offers only statuses
     * the caller may list.
     */
    private static CompletableFuture<Suggestions> suggestStatusIds(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        StatusManager statusManager = StatusMod.INSTANCE.getStatusManager();
        // Ops see every status; other players see public statuses and private ones they were granted
        CommandSourceStack source = context.getSource();
        boolean callerIsOp = isOp(source);
        String callerName = null;
        if (source.isPlayer()) {
            // A failure to resolve the player is ignored, leaving callerName null so only public
            // statuses are suggested to a non-op.
            try { callerName = source.getPlayerOrException().getScoreboardName(); } catch (Exception e) {}
        }
        for (Status status : statusManager.getAllStatuses()) {
            if (callerIsOp) {
                builder.suggest(status.getName());
                continue;
            }
            if (status.isPublic()) {
                builder.suggest(status.getName());
                continue;
            }
            if (callerName != null && status.canPlayerUse(callerName)) {
                builder.suggest(status.getName());
            }
        }
        return builder.buildFuture();
    }
    
    /**
     * Offers the lowercase names of color-type formats, the same names getColorCode accepts in its
     * name lookup.
     */
    private static CompletableFuture<Suggestions> suggestColorNames(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        for (ChatFormatting formatting : ChatFormatting.values()) {
            if (formatting.isColor()) {
                builder.suggest(formatting.getName().toLowerCase(Locale.ROOT));
            }
        }
        return builder.buildFuture();
    }
    
    /**
     * Ignores the caller, because the grant and revoke nodes that use it are already op-only.
     */
    private static CompletableFuture<Suggestions> suggestPrivateStatusIds(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        StatusManager statusManager = StatusMod.INSTANCE.getStatusManager();
        for (Status status : statusManager.getAllStatuses()) {
            if (!status.isPublic()) {
                builder.suggest(status.getName());
            }
        }
        return builder.buildFuture();
    }

    // Suggest all registered status ids
    private static CompletableFuture<Suggestions> suggestAllStatusIds(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        StatusManager statusManager = StatusMod.INSTANCE.getStatusManager();
        for (Status status : statusManager.getAllStatuses()) {
            builder.suggest(status.getName());
        }
        return builder.buildFuture();
    }
    
    private static CompletableFuture<Suggestions> suggestOnlinePlayerNames(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        CommandSourceStack source = context.getSource();
        // With no server available, an empty suggestion set is returned.
        if (source.getServer() == null) {
            return builder.buildFuture();
        }
        
        // Names are suggested as scoreboard names, the same form canPlayerUse is checked against
        // elsewhere.
        for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
            builder.suggest(player.getScoreboardName());
        }
        
        return builder.buildFuture();
    }
}

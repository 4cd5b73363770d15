/*
 * On each player join, schedules a server-thread task that rebuilds the player's name decoration
 * on the server scoreboard. It first drops the player from every "su_" team, deleting teams left
 * empty, then looks up the player's prefix and suffix statuses in the mod's StatusManager. It
 * turns their content into chat Components, either from JSON text or from &/§ colour and format
 * codes. If either part is non-empty, it puts the player into a personal "su_" team carrying that
 * prefix and suffix. Shared per-status teams ("st_" plus a name hash, or the plain status name)
 * are created by ensureStatusTeam and emptied or deleted by the clear and cleanup methods.
 */
package net.garmelin.statusmod.handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.garmelin.statusmod.StatusMod;
import net.garmelin.statusmod.manager.StatusManager;
import net.garmelin.statusmod.model.PlayerStatus;
import net.garmelin.statusmod.model.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 状态处理器
 * 负责在玩家进入服务器时应用状态
 */
public class StatusHandler {
    /**
     * Per-player teams are recognised only by this prefix in removePlayerFromAllPlayerTeams, so
     * teams made under any other prefix would no longer be found and cleared.
     */
    private static final String PLAYER_TEAM_PREFIX = "su_";
    private static final String STATUS_TEAM_PREFIX = "st_";
    private static final int PLAYER_TEAM_ID_CHARS = 13; // 13 + 3 前缀 = 16 ASCII
    private static final int STATUS_TEAM_ID_CHARS = 12; // 12 + 3 前缀 = 15 ASCII
    private static final Logger LOGGER = LoggerFactory.getLogger("statusmod");
    /**
     * Used only to parse text into JsonElement trees, so no type adapters are registered.
     */
    private static final Gson GSON = new GsonBuilder().create();
    
    /**
     * 注册状态处理器
     */
    public static void register() {
        // 玩家加入事件
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The join callback defers to server.execute, so the scoreboard change runs as a
            // queued server task, and a failure there is logged rather than thrown into the event.
            server.execute(() -> {
                try {
                    applyPlayerStatus(handler.getPlayer());
                } catch (Exception e) {
                    LOGGER.error("Failed to apply status for player", e);
                }
            });
        });
    }
    
    /**
     * 应用玩家状态到计分板
     */
    public static void applyPlayerStatus(ServerPlayer player) {
        try {
            StatusManager statusManager = StatusMod.INSTANCE.getStatusManager();
            // Statuses are keyed by the dashed UUID string; null means the player has no status
            // record.
            PlayerStatus playerStatus = statusManager.getPlayerStatus(player.getUUID().toString());
            
            ServerScoreboard scoreboard = player.level().getServer().getScoreboard();
            String playerName = player.getScoreboardName();
            
            // 总是先将玩家从所有玩家专属团队中移除
            // 成员清空的旧团队会被一并删除
            removePlayerFromAllPlayerTeams(scoreboard, playerName);
            
            if (playerStatus == null) {
                // 玩家没有状态，已从所有玩家团队移除，直接返回
                return;
            }
            
            // 获取前缀和后缀
            Component prefix = Component.empty();
            Component suffix = Component.empty();
            
            if (playerStatus.hasPrefix()) {
                // A status is used only if its type matches the slot; a SUFFIX status stored as
                // the prefix is ignored and the prefix stays empty.
                Status prefixStatus = statusManager.getStatus(playerStatus.getPrefixStatus());
                if (prefixStatus != null && prefixStatus.getType() == Status.StatusType.PREFIX) {
                    // Content null falls back to the status name; empty content yields an empty
                    // Component, which counts as no prefix below.
                    prefix = parseStatusContent(prefixStatus.getContent() == null ? prefixStatus.getName() : prefixStatus.getContent());
                }
            }
            
            if (playerStatus.hasSuffix()) {
                Status suffixStatus = statusManager.getStatus(playerStatus.getSuffixStatus());
                if (suffixStatus != null && suffixStatus.getType() == Status.StatusType.SUFFIX) {
                    suffix = parseStatusContent(suffixStatus.getContent() == null ? suffixStatus.getName() : suffixStatus.getContent());
                }
            }
            
            // A part equal to Component.empty() counts as absent; if both are absent, no team is
            // made.
            boolean hasPrefix = prefix != null && !prefix.equals(Component.empty());
            boolean hasSuffix = suffix != null && !suffix.equals(Component.empty());
            
            // 如果没有任何前缀或后缀，不创建队伍
            // 已从所有团队中移除玩家，直接返回
            if (!hasPrefix && !hasSuffix) {
                return;
            }
            
            // 创建或获取玩家专属的团队名称（限制长度，适合 16 字符）
            String teamName = getPlayerTeamName(player);
            PlayerTeam team = scoreboard.getPlayerTeam(teamName);
            
            if (team == null) {
                team = scoreboard.addPlayerTeam(teamName);
            }
            
            // 设置团队的显示名称为玩家的游戏昵称
            team.setDisplayName(Component.literal(playerName));
            
            // 设置前缀和后缀，并用空格与玩家名隔开
            if (hasPrefix) {
                // copy() leaves the parsed prefix itself unmodified while the separating space is
                // appended.
                team.setPlayerPrefix(prefix.copy().append(" "));
            } else {
                team.setPlayerPrefix(Component.empty());
            }
            
            if (hasSuffix) {
                team.setPlayerSuffix(Component.literal(" ").append(suffix));
            } else {
                team.setPlayerSuffix(Component.empty());
            }
            
            // 将玩家添加到团队
            scoreboard.addPlayerToTeam(playerName, team);
        } catch (Exception e) {
            // Any failure is logged with the player's UUID; teams may then be partly updated,
            // since the earlier removals are not undone.
            LOGGER.error("Failed to apply status for player {}", player.getUUID().toString(), e);
        }
    }
    
    /**
     * Teams to delete are collected first and removed after the loop, so the scoreboard's team
     * collection is not changed while it is being iterated.
     */
    private static void removePlayerFromAllPlayerTeams(ServerScoreboard scoreboard, String playerName) {
        List<PlayerTeam> teamsToRemove = new ArrayList<>();
        for (PlayerTeam team : scoreboard.getPlayerTeams()) {
            String teamName = team.getName();
            // Only "su_" teams that list the player are touched; other teams, including status
            // teams, are left alone.
            if (teamName != null && teamName.startsWith(PLAYER_TEAM_PREFIX) && team.getPlayers().contains(playerName)) {
                // 玩家不在队伍中时忽略异常
                try {
                    scoreboard.removePlayerFromTeam(playerName, team);
                } catch (IllegalStateException e) {
                    LOGGER.warn("Attempted to remove player {} from team {} but was not found; ignoring.", playerName, teamName);
                }
                // A team is deleted only once it has no members left; teams still holding other
                // players are kept.
                if (team.getPlayers().isEmpty()) {
                    teamsToRemove.add(team);
                }
            }
        }
        for (PlayerTeam team : teamsToRemove) {
            scoreboard.removePlayerTeam(team);
        }
    }
    
    /**
     * 获取玩家专属的团队名称
     */
    private static String getPlayerTeamName(ServerPlayer player) {
        // Example: UUID 123e4567-e89b-12d3-a456-426614174000 gives 32 hex chars, cut to 13 as
        // "123e4567e89b1", so the team is "su_123e4567e89b1".
        String rawUuid = player.getUUID().toString().replace("-", "");
        String shortened = rawUuid.substring(0, Math.min(PLAYER_TEAM_ID_CHARS, rawUuid.length()));
        return PLAYER_TEAM_PREFIX + shortened;
    }

    private static String getStatusTeamName(Status status) {
        // Callers must handle the null returned for a missing status or name.
        if (status == null || status.getName() == null) {
            return null;
        }
        // nameUUIDFromBytes gives a name-based (MD5, version 3) UUID, so the same status name
        // always maps to the same team; 12 of its hex chars plus "st_" make 15 characters.
        UUID uuid = UUID.nameUUIDFromBytes(status.getName().getBytes(StandardCharsets.UTF_8));
        String raw = uuid.toString().replace("-", "");
        String shortened = raw.substring(0, Math.min(STATUS_TEAM_ID_CHARS, raw.length()));
        return STATUS_TEAM_PREFIX + shortened;
    }
    
    /**
     * 清除玩家的所有状态团队
     */
    public static void clearPlayerStatusTeams(ServerPlayer player) {
        ServerScoreboard scoreboard = player.level().getServer().getScoreboard();
        String playerName = player.getScoreboardName();
        
        // Clears both kinds of team: personal "su_" teams and any status team, plain-named or
        // hashed, that lists the player.
        removePlayerFromAllPlayerTeams(scoreboard, playerName);
        removePlayerFromAllStatusTeams(scoreboard, playerName);
    }

    /**
     * Get-or-create for a status's shared hashed team; display name, prefix and suffix are
     * rewritten on every call, and any type other than PREFIX is shown as a suffix. It returns
     * null for a nameless status and adds no players.
     */
    public static PlayerTeam ensureStatusTeam(ServerScoreboard scoreboard, Status status) {
        String teamName = getStatusTeamName(status);
        if (teamName == null) {
            return null;
        }
        PlayerTeam team = scoreboard.getPlayerTeam(teamName);
        if (team == null) {
            team = scoreboard.addPlayerTeam(teamName);
        }
        // The same content-or-name fallback as in applyPlayerStatus.
        Component display = parseStatusContent(status.getContent() == null ? status.getName() : status.getContent());
        team.setDisplayName(display);
        if (status.getType() == Status.StatusType.PREFIX) {
            team.setPlayerPrefix(display.copy().append(" "));
            team.setPlayerSuffix(Component.empty());
        } else {
            team.setPlayerPrefix(Component.empty());
            team.setPlayerSuffix(Component.literal(" ").append(display));
        }
        return team;
    }

    /**
     * Deletes only teams named exactly after a status's plain name, emptying each first; hashed
     * "st_" and personal "su_" teams are not touched here.
     */
    public static void cleanupStatusTeams(ServerScoreboard scoreboard) {
        for (Status status : StatusMod.INSTANCE.getStatusManager().getAllStatuses()) {
            if (status.getName() == null) {
                continue;
            }
            PlayerTeam directTeam = scoreboard.getPlayerTeam(status.getName());
            if (directTeam != null) {
                // Iterates over a copy because removePlayerFromTeam changes the team's own player
                // set.
                for (String member : new ArrayList<>(directTeam.getPlayers())) {
                    scoreboard.removePlayerFromTeam(member, directTeam);
                }
                scoreboard.removePlayerTeam(directTeam);
            }
        }
    }

    /**
     * 验证 JSON（Text Component）是否合法
     */
    public static boolean isValidJsonComponent(String rawContent) {
        // Only JSON syntax is checked; whether the value forms a valid text component is left to
        // the parser that follows.
        if (rawContent == null || rawContent.isEmpty()) {
            return false;
        }
        try {
            GSON.fromJson(rawContent, JsonElement.class);
            return true;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

    /**
     * 解析状态内容（兼容 JSON 与 &/ § 颜色/格式代码）
     */
    public static Component parseStatusContent(String rawContent) {
        if (rawContent == null || rawContent.isEmpty()) {
            return Component.empty();
        }
        String trimmed = rawContent.trim();
        // The JSON route is tried only for input starting with { or [; if parsing or conversion
        // throws, the untrimmed original is handled by the legacy code path below.
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            if (isValidJsonComponent(trimmed)) {
                try {
                    return parseJsonComponent(trimmed);
                } catch (Exception e) {
                    LOGGER.warn("Invalid JSON status content, falling back to legacy formatting.", e);
                }
            }
        }

        // & and § both become code markers; a marker not followed by a known code is kept as text,
        // so "&z" prints as "§z".
        String text = rawContent.replace('&', '\u00a7');
        MutableComponent result = Component.literal("");
        StringBuilder segment = new StringBuilder();
        Style currentStyle = Style.EMPTY;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A lone § at the very end has no code character and is kept as text.
            if (c == '\u00a7' && i + 1 < text.length()) {
                char code = text.charAt(i + 1);
                // 支持 §#RRGGBB
                if (code == '#' && i + 7 < text.length()) {
                    String hex = text.substring(i + 2, i + 8);
                    try {
                        int rgb = Integer.parseInt(hex, 16);
                        // Pending text is flushed with the old style before the style changes, so
                        // each run of characters keeps the style in force when it was typed.
                        if (segment.length() > 0) {
                            result.append(Component.literal(segment.toString()).setStyle(currentStyle));
                            segment.setLength(0);
                        }
                        // A hex colour replaces only the colour; bold and other flags stay set.
                        // Invalid hex falls through to getByCode('#'), which leaves "§#" as text.
                        currentStyle = currentStyle.withColor(TextColor.fromRgb(rgb));
                        i += 7;
                        continue;
                    } catch (NumberFormatException ignored) {
                        // 不是合法的十六进制颜色，忽略
                    }
                }
                ChatFormatting formatting = ChatFormatting.getByCode(code);
                if (formatting != null) {
                    if (segment.length() > 0) {
                        result.append(Component.literal(segment.toString()).setStyle(currentStyle));
                        segment.setLength(0);
                    }
                    // Skips the code character; the loop's increment then moves past it.
                    currentStyle = applyFormatting(currentStyle, formatting);
                    i += 1;
                    continue;
                }
            }
            segment.append(c);
        }

        // The final run is flushed; the result is an empty literal holding one styled sibling per
        // run.
        if (segment.length() > 0) {
            result.append(Component.literal(segment.toString()).setStyle(currentStyle));
        }
        return result;
    }

    private static Component parseJsonComponent(String rawContent) {
        // Errors from unexpected field types, such as getAsString on an object, propagate to
        // parseStatusContent, which logs and falls back.
        JsonElement root = GSON.fromJson(rawContent, JsonElement.class);
        return toComponent(root);
    }

    private static Component toComponent(JsonElement element) {
        // Strings become their text; numbers and booleans become their JSON form, e.g. 5 becomes
        // "5" and true becomes "true".
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isString()) {
                return Component.literal(primitive.getAsString());
            }
            return Component.literal(primitive.toString());
        }
        // An array becomes an empty literal with each element appended in order, each with its own
        // style.
        if (element.isJsonArray()) {
            MutableComponent result = Component.literal("");
            JsonArray array = element.getAsJsonArray();
            for (JsonElement child : array) {
                result.append(toComponent(child));
            }
            return result;
        }

        JsonObject object = element.getAsJsonObject();
        MutableComponent component;
        // "text" wins over "translate"; an object with neither becomes empty text, though its
        // style and "extra" are still applied.
        if (object.has("text")) {
            component = Component.literal(object.get("text").getAsString());
        } else if (object.has("translate")) {
            // The "with" arguments fill the translation's placeholders.
            List<Component> args = new ArrayList<>();
            if (object.has("with") && object.get("with").isJsonArray()) {
                for (JsonElement arg : object.getAsJsonArray("with")) {
                    args.add(toComponent(arg));
                }
            }
            // Each "with" entry is converted recursively and passed as a translation argument.
            component = Component.translatable(object.get("translate").getAsString(), args.toArray());
        } else {
            component = Component.literal("");
        }

        // Only flags set to true are applied; false or absent leaves them unset, and an
        // unrecognised colour is silently dropped.
        Style style = Style.EMPTY;
        if (object.has("color")) {
            TextColor color = parseJsonColor(object.get("color").getAsString());
            if (color != null) {
                style = style.withColor(color);
            }
        }
        if (object.has("bold") && object.get("bold").getAsBoolean()) {
            style = style.withBold(true);
        }
        if (object.has("italic") && object.get("italic").getAsBoolean()) {
            style = style.withItalic(true);
        }
        if (object.has("underlined") && object.get("underlined").getAsBoolean()) {
            style = style.withUnderlined(true);
        }
        if (object.has("strikethrough") && object.get("strikethrough").getAsBoolean()) {
            style = style.withStrikethrough(true);
        }
        if (object.has("obfuscated") && object.get("obfuscated").getAsBoolean()) {
            style = style.withObfuscated(true);
        }
        if (object.has("insertion")) {
            style = style.withInsertion(object.get("insertion").getAsString());
        }
        if (!style.equals(Style.EMPTY)) {
            component = component.setStyle(style);
        }

        // Children in "extra" are appended after the parent's style is set.
        if (object.has("extra") && object.get("extra").isJsonArray()) {
            JsonArray extra = object.getAsJsonArray("extra");
            for (JsonElement child : extra) {
                component.append(toComponent(child));
            }
        }
        return component;
    }

    /**
     * Accepts "#RRGGBB" of exactly seven characters or a colour name in any case; "gold" maps to
     * GOLD, while "bold" and "#FFF" return null.
     */
    private static TextColor parseJsonColor(String colorValue) {
        if (colorValue == null || colorValue.isEmpty()) {
            return null;
        }
        String normalized = colorValue.trim();
        if (normalized.startsWith("#") && normalized.length() == 7) {
            try {
                return TextColor.fromRgb(Integer.parseInt(normalized.substring(1), 16));
            } catch (NumberFormatException ignored) {
                // 非法十六进制，忽略
            }
        }
        ChatFormatting formatting = ChatFormatting.getByName(normalized.toUpperCase(Locale.ROOT));
        if (formatting != null && formatting.isColor()) {
            return TextColor.fromLegacyFormat(formatting);
        }
        return null;
    }

    private static Style applyFormatting(Style style, ChatFormatting formatting) {
        // Reset drops all styling at once, including colours set by hex codes.
        if (formatting == ChatFormatting.RESET) {
            return Style.EMPTY;
        }

        // A colour code changes only the colour and keeps earlier flags, so "&l&cX" shows X bold
        // and red.
        if (formatting.isColor()) {
            return style.withColor(TextColor.fromLegacyFormat(formatting));
        }
        switch (formatting) {
            case OBFUSCATED:
                return style.withObfuscated(true);
            case BOLD:
                return style.withBold(true);
            case STRIKETHROUGH:
                return style.withStrikethrough(true);
            case UNDERLINE:
                return style.withUnderlined(true);
            case ITALIC:
                return style.withItalic(true);
            default:
                return style;
        }
    }

    
    /**
     * 从所有状态团队中移除玩家
     * 包括通过 status.getName() 的团队和哈希团队
     */
    private static void removePlayerFromAllStatusTeams(ServerScoreboard scoreboard, String playerName) {
        // For every known status, both the plain-named team and the hashed "st_" team are checked;
        // the contains check stops a status whose name is itself the hashed name from being
        // processed twice.
        for (Status status : StatusMod.INSTANCE.getStatusManager().getAllStatuses()) {
            // 尝试通过 status.getName() 查找
            List<String> teamNames = new ArrayList<>();
            if (status.getName() != null) {
                teamNames.add(status.getName());
            }
            String hashedTeamName = getStatusTeamName(status);
            if (hashedTeamName != null && !teamNames.contains(hashedTeamName)) {
                teamNames.add(hashedTeamName);
            }
            
            for (String teamName : teamNames) {
                PlayerTeam team = scoreboard.getPlayerTeam(teamName);
                if (team != null && team.getPlayers().contains(playerName)) {
                    try {
                        scoreboard.removePlayerFromTeam(playerName, team);
                    } catch (IllegalStateException e) {
                        LOGGER.warn("Attempted to remove player {} from status team {} but was not found; ignoring.", playerName, teamName);
                    }
                    
                    // Emptied status teams are deleted, including shared teams made by
                    // ensureStatusTeam once their last member leaves.
                    if (team.getPlayers().isEmpty()) {
                        scoreboard.removePlayerTeam(team);
                    }
                }
            }
        }
    }
}

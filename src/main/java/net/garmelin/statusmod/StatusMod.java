package net.garmelin.statusmod;

import java.nio.file.Paths;

import net.fabricmc.api.ModInitializer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.garmelin.statusmod.command.StatusCommands;
import net.garmelin.statusmod.handler.StatusHandler;
import net.garmelin.statusmod.manager.StatusManager;
import net.garmelin.statusmod.model.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Core entry point for the status system.
 * Responsible for initializing statuses and registering handlers and commands.
 */
public class StatusMod implements ModInitializer {
    /**
     * Shared by the command handlers; the instance Fabric creates through the entrypoint is a
     * separate object, so its onInitialize does not fill this instance's manager.
     */
    public static final StatusMod INSTANCE = new StatusMod();
    private static final Logger LOGGER = LoggerFactory.getLogger("statusmod");

    private StatusManager statusManager;

    /**
     * Initializes status manager, registers handlers, and commands.
     */
    @Override
    public void onInitialize() {
        LOGGER.info("statusmod initializing...");
        // Path is relative to the server's working directory.
        this.statusManager = new StatusManager(Paths.get("config/statusmod"));

        // Register event handlers and commands
        StatusHandler.register();
        StatusCommands.register();
    }

    /**
     * Gets the status manager instance
     * @return The status manager
     */
    public StatusManager getStatusManager() {
        // Lazy creation covers callers that reach INSTANCE before or without onInitialize having
        // run on it.
        if (statusManager == null) {
            statusManager = new StatusManager(Paths.get("config/statusmod"));
        }
        return statusManager;
    }

    /**
     * Reloads all status teams and reassigns players.
     * Called when statuses are added or removed.
     * @param server The Minecraft server instance
     * @return false when the rebuild failed; the failure is logged
     */
    public boolean reloadStatusTeams(MinecraftServer server) {
        try {
            StatusManager manager = getStatusManager();
            ServerScoreboard scoreboard = server.getScoreboard();

            // Clean up old status teams
            StatusHandler.cleanupStatusTeams(scoreboard);

            // Recreate teams for all statuses
            for (Status status : manager.getAllStatuses()) {
                StatusHandler.ensureStatusTeam(scoreboard, status);
            }

            // Reapply statuses to all online players
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // Runs after the teams exist, because applying a status places the player into its
                // team.
                StatusHandler.applyPlayerStatus(player);
            }

            LOGGER.info("StatusMod: Status teams reloaded");
            return true;
        } catch (Exception e) {
            LOGGER.error("StatusMod: Failed to reload status teams", e);
            return false;
        }
    }
}

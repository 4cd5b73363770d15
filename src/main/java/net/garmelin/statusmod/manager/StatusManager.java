/*
 * Keeps named statuses and each player's prefix and suffix choices in two in-memory maps. Both
 * maps are loaded once from JSON files in a config directory when the manager is built, and both
 * files are written back in full after every successful change. Player records refer to statuses
 * only by name, so deleting a status also clears those references. Each mutator first checks that
 * the status or record exists, and when assigning a player it checks that the status type matches
 * the slot; if a check fails it returns false without saving.
 */
package net.garmelin.statusmod.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.garmelin.statusmod.model.PlayerStatus;
import net.garmelin.statusmod.model.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("statusmod");
    /**
     * Pretty printing writes the JSON files indented so they can be read and edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    private final Path configDir;
    private final Path statusesFile;
    private final Path playerStatusesFile;
    
    /**
     * Keyed by Status.getName(); createStatus relies on this key matching the name to reject
     * duplicates.
     */
    private Map<String, Status> statuses;
    /**
     * Keyed by player UUID string; one record holds both the prefix and suffix status names, and
     * either may be null.
     */
    private Map<String, PlayerStatus> playerStatuses;
    
    public StatusManager(Path configDir) {
        this.configDir = configDir;
        this.statusesFile = configDir.resolve("statuses.json");
        this.playerStatusesFile = configDir.resolve("player_statuses.json");

        this.statuses = new HashMap<>();
        this.playerStatuses = new HashMap<>();

        loadData();
    }
    
    private void loadData() {
        try {
            // Creating the directory when it is absent gives later saves a place to write. If this
            // fails, both loads are skipped and the maps stay empty.
            Files.createDirectories(configDir);


            // A missing file is not an error; the map simply starts empty.
            if (statusesFile.toFile().exists()) {
                try (FileReader reader = new FileReader(statusesFile.toFile())) {
                    Status[] statusArray = GSON.fromJson(reader, Status[].class);
                    // Gson returns null for an empty file, hence the check. Entries that share a
                    // name overwrite earlier ones, so the last one in the array wins.
                    if (statusArray != null) {
                        for (Status status : statusArray) {
                            statuses.put(status.getName(), status);
                        }
                    }
                }
            }

            if (playerStatusesFile.toFile().exists()) {
                try (FileReader reader = new FileReader(playerStatusesFile.toFile())) {
                    PlayerStatus[] playerArray = GSON.fromJson(reader, PlayerStatus[].class);
                    if (playerArray != null) {
                        for (PlayerStatus ps : playerArray) {
                            playerStatuses.put(ps.getPlayerUUID(), ps);
                        }
                    }
                }
            }

        } catch (IOException e) {
            LOGGER.error("Failed to load status data", e);
        }
    }
    
    /**
     * Rewrites both files whole from the current maps. An IOException on the first file skips the
     * second, and array order follows HashMap iteration, not insertion order.
     */
    private void saveData() {
        try {
            try (FileWriter writer = new FileWriter(statusesFile.toFile())) {
                GSON.toJson(statuses.values().toArray(new Status[0]), writer);
            }
            try (FileWriter writer = new FileWriter(playerStatusesFile.toFile())) {
                GSON.toJson(playerStatuses.values().toArray(new PlayerStatus[0]), writer);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to save status data", e);
        }
    }

    public boolean createStatus(String name, Status.StatusType type, String content, boolean isPublic) {
        if (statuses.containsKey(name)) {
            return false; // Status already exists
        }
        Status status = new Status(name, type, content);
        status.setPublic(isPublic);
        statuses.put(name, status);
        saveData();
        return true;
    }

    public boolean deleteStatus(String name) {
        if (!statuses.containsKey(name)) {
            return false; // Status doesn't exist
        }

        statuses.remove(name);

        // Clears the name from player records so none still names the removed status; the records
        // themselves stay, even if both slots end up null.
        for (PlayerStatus ps : playerStatuses.values()) {
            if (name.equals(ps.getPrefixStatus())) {
                ps.setPrefixStatus(null);
            }
            if (name.equals(ps.getSuffixStatus())) {
                ps.setSuffixStatus(null);
            }
        }

        saveData();
        return true;
    }

    public Status getStatus(String name) {
        return statuses.get(name);
    }

    public Collection<Status> getAllStatuses() {
        // Returns the map's live values view, so it reflects later changes without copying.
        return statuses.values();
    }

    public boolean setPlayerPrefix(String playerUUID, String statusName) {
        Status status = getStatus(statusName);
        // The slot must match the status type: passing a SUFFIX status here returns false and
        // nothing is saved.
        if (status == null || status.getType() != Status.StatusType.PREFIX) {
            return false;
        }

        PlayerStatus ps = playerStatuses.computeIfAbsent(playerUUID, k -> new PlayerStatus(playerUUID));
        ps.setPrefixStatus(statusName);
        saveData();
        return true;
    }
    
    public boolean setPlayerSuffix(String playerUUID, String statusName) {
        Status status = getStatus(statusName);
        if (status == null || status.getType() != Status.StatusType.SUFFIX) {
            return false;
        }
        
        PlayerStatus ps = playerStatuses.computeIfAbsent(playerUUID, k -> new PlayerStatus(playerUUID));
        ps.setSuffixStatus(statusName);
        saveData();
        return true;
    }
    
    public boolean removePlayerPrefix(String playerUUID) {
        PlayerStatus ps = playerStatuses.get(playerUUID);
        // Returns true whenever a record exists, even if no prefix was set.
        if (ps == null) {
            return false;
        }
        ps.setPrefixStatus(null);
        saveData();
        return true;
    }

    public boolean removePlayerSuffix(String playerUUID) {
        PlayerStatus ps = playerStatuses.get(playerUUID);
        if (ps == null) {
            return false;
        }
        ps.setSuffixStatus(null);
        saveData();
        return true;
    }

    public PlayerStatus getPlayerStatus(String playerUUID) {
        return playerStatuses.get(playerUUID);
    }

    public Collection<PlayerStatus> getAllPlayerStatuses() {
        return playerStatuses.values();
    }

    public boolean grantAccess(String statusName, String playerName) {
        Status status = getStatus(statusName);
        // Access lists apply only to non-public statuses and are keyed by player name, not by UUID
        // like player records.
        if (status == null || status.isPublic()) {
            return false; // Status doesn't exist or is public
        }

        status.addAllowedPlayer(playerName);
        saveData();
        return true;
    }

    public boolean revokeAccess(String statusName, String playerName) {
        Status status = getStatus(statusName);
        if (status == null || status.isPublic()) {
            return false; // Status doesn't exist or is public
        }

        status.removeAllowedPlayer(playerName);
        saveData();
        return true;
    }

    public boolean canPlayerUseStatus(String playerName, String statusName) {
        Status status = getStatus(statusName);
        if (status == null) {
            return false;
        }
        // How public status and allowed players combine is decided inside Status.canPlayerUse.
        return status.canPlayerUse(playerName);
    }

    public boolean updateStatus(String name, String newContent) {
        Status status = getStatus(name);
        if (status == null) {
            return false;
        }
        status.setContent(newContent);
        saveData();
        return true;
    }

    public boolean changeStatusType(String name, Status.StatusType newType) {
        Status status = getStatus(name);
        if (status == null) {
            return false;
        }
        // Player records that already hold this status are not rechecked against the new type.
        status.setType(newType);
        saveData();
        return true;
    }

}

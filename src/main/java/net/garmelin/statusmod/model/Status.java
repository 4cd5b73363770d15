package net.garmelin.statusmod.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * JSON record of one status: its id, whether it is a prefix or a suffix, its content (legacy
 * colour codes or a JSON chat component), and who may use it.
 */
public class Status {
    /**
     * Where a status is shown beside the player's name.
     */
    public enum StatusType {
        PREFIX,
        SUFFIX
    }

    /**
     * These serialized names are the keys in statuses.json; renaming them breaks reading existing
     * files.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private StatusType type;

    @SerializedName("content")
    private String content;

    /**
     * Gson runs the no-argument constructor before reading, so an entry without is_public stays
     * public and one without allowed_players gets an empty set.
     */
    @SerializedName("is_public")
    private boolean isPublic = true;

    @SerializedName("allowed_players")
    private Set<String> allowedPlayers = new LinkedHashSet<>();

    /**
     * No-argument constructor for Gson deserialization.
     */
    public Status() {
    }

    /**
     * A status made here is public and has no allowed players until changed.
     */
    public Status(String name, StatusType type, String content) {
        this.name = name;
        this.type = type;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public StatusType getType() {
        return type;
    }

    public void setType(StatusType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    /**
     * The set ignores a name already in it and keeps names in the order they were granted.
     */
    public void addAllowedPlayer(String playerName) {
        allowedPlayers.add(playerName);
    }

    public void removeAllowedPlayer(String playerName) {
        allowedPlayers.remove(playerName);
    }

    /**
     * A public status is usable by anyone; a private one only by the players granted it.
     */
    public boolean canPlayerUse(String playerName) {
        // Names match exactly, case included; while the status is public, the allowed players make
        // no difference.
        return isPublic || allowedPlayers.contains(playerName);
    }
}

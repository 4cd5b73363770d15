/*
 * Holds one player's chosen prefix and suffix status names, keyed by player UUID string, as a
 * plain record mapped by Gson, where null in a slot means no status.
 */
package net.garmelin.statusmod.model;

import com.google.gson.annotations.SerializedName;

public class PlayerStatus {
    /**
     * These JSON keys are the ones read from and written to the player statuses file; renaming
     * them stops existing data from loading into these fields.
     */
    @SerializedName("player_uuid")
    private String playerUUID;
    
    @SerializedName("prefix_status")
    private String prefixStatus;
    
    @SerializedName("suffix_status")
    private String suffixStatus;

    /**
     * Gson uses this no-argument constructor when it builds records from JSON.
     */
    public PlayerStatus() {
    }

    public PlayerStatus(String playerUUID) {
        this.playerUUID = playerUUID;
        this.prefixStatus = null;
        this.suffixStatus = null;
    }

    public String getPlayerUUID() {
        return playerUUID;
    }

    public void setPlayerUUID(String playerUUID) {
        this.playerUUID = playerUUID;
    }

    public String getPrefixStatus() {
        return prefixStatus;
    }

    public void setPrefixStatus(String prefixStatus) {
        this.prefixStatus = prefixStatus;
    }

    public String getSuffixStatus() {
        return suffixStatus;
    }

    public void setSuffixStatus(String suffixStatus) {
        this.suffixStatus = suffixStatus;
    }

    /**
     * An empty string counts as no prefix, the same as null.
     */
    public boolean hasPrefix() {
        return prefixStatus != null && !prefixStatus.isEmpty();
    }

    public boolean hasSuffix() {
        return suffixStatus != null && !suffixStatus.isEmpty();
    }

    @Override
    public String toString() {
        return "PlayerStatus{" +
                "playerUUID='" + playerUUID + '\'' +
                ", prefixStatus='" + prefixStatus + '\'' +
                ", suffixStatus='" + suffixStatus + '\'' +
                '}';
    }
}

// Stand-in for Minecraft, written from what statusmod calls; not the real game.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * A text colour: an RGB value, with the name of the legacy colour it came from, if any.
 */
public record TextColor(int value, String name) {
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb, null);
    }

    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        return formatting.isColor() ? new TextColor(formatting.getColor(), formatting.getName()) : null;
    }

    @Override
    public String toString() {
        // The game writes the hex in uppercase.
        return name != null ? name : String.format("#%06x", value);
    }
}

// Stand-in for Minecraft, written from what statusmod calls; not the real game.
package net.minecraft.network.chat;

/**
 * A piece of text's colour and formats; null means "as the enclosing text".
 */
public record Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
        Boolean obfuscated, String insertion) {
    /**
     * The game's Style also has click, hover and font fields.
     */
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null);

    public Style withColor(TextColor color) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    public Style withUnderlined(Boolean underlined) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    public Style withStrikethrough(Boolean strikethrough) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    public Style withObfuscated(Boolean obfuscated) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    public Style withInsertion(String insertion) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    /**
     * This style with whatever it leaves unset taken from the enclosing style.
     */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated, insertion != null ? insertion : parent.insertion);
    }

    /**
     * The colour and the formats that are on, e.g. "gold bold", or "plain".
     */
    @Override
    public String toString() {
        // The game prints a Style differently; the names listing in Main shows this form.
        String text = (color == null ? "" : " " + color) + (Boolean.TRUE.equals(bold) ? " bold" : "")
                + (Boolean.TRUE.equals(italic) ? " italic" : "") + (Boolean.TRUE.equals(underlined) ? " underlined" : "")
                + (Boolean.TRUE.equals(strikethrough) ? " strikethrough" : "")
                + (Boolean.TRUE.equals(obfuscated) ? " obfuscated" : "");
        return text.isEmpty() ? "plain" : text.substring(1);
    }
}

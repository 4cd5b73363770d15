// Stand-in for Minecraft, written from what statusmod calls; not the real game.
package net.minecraft.network.chat;

import java.util.function.BiConsumer;

/**
 * Chat text: a literal or a translation key, with a style and appended pieces. Components with
 * the same text, style and pieces are equal.
 */
public interface Component {
    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, false);
    }

    /**
     * The stand-in has no language files, so the key itself is the text, with each {@code %s} or
     * {@code %N$s} in it filled by an argument.
     */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, true, args);
    }

    MutableComponent copy();

    Style getStyle();

    /**
     * Calls the consumer with each non-empty piece of text and its style as inherited from the
     * pieces around it.
     */
    void visit(BiConsumer<String, Style> consumer, Style parent);

    default String getString() {
        StringBuilder text = new StringBuilder();
        visit((piece, style) -> text.append(piece), Style.EMPTY);
        return text.toString();
    }
}

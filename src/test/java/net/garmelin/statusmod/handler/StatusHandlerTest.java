/*
 * Checks StatusHandler.parseStatusContent on legacy codes, JSON chat components and broken JSON by
 * flattening each result into its styled pieces, in order.
 */
package net.garmelin.statusmod.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.junit.jupiter.api.Test;

/**
 * How a status's content becomes the text shown beside a name.
 */
class StatusHandlerTest {
    /**
     * Each piece of the parsed content as [text|style].
     */
    private static String pieces(String content) {
        StringBuilder out = new StringBuilder();
        // visit walks the component in reading order, giving each piece of text with its style
        // merged onto the parent styles.
        StatusHandler.parseStatusContent(content)
                .visit((text, style) -> out.append('[').append(text).append('|').append(style).append(']'), Style.EMPTY);
        return out.toString();
    }

    @Test
    void legacyCodes() {
        assertEquals("[Gold|gold][Bold|gold bold][Plain|plain]", pieces("&6Gold\u00a7lBold&rPlain"));
        // A colour code after a format code keeps the format, and §-codes work like &-codes.
        assertEquals("[Bold|bold][Gold|gold bold]", pieces("&lBold&6Gold"));
        assertEquals("[Hex|#ff8800]", pieces("&#ff8800Hex"));
        // An unknown code is kept as text, with & turned into §.
        assertEquals("[\u00a7zX|plain]", pieces("&zX"));
        assertEquals(Component.empty(), StatusHandler.parseStatusContent("&6"));
    }

    @Test
    void jsonComponents() {
        assertEquals("[A|gold bold][B|gold bold italic][C|gold bold]",
                pieces("{\"text\":\"A\",\"color\":\"gold\",\"bold\":true,\"extra\":[{\"text\":\"B\",\"italic\":true},\"C\"]}"));
        assertEquals("[A|#12abef][B|plain]", pieces("[{\"text\":\"A\",\"color\":\"#12abef\"},\"B\"]"));
        // An unknown colour name is dropped.
        assertEquals("[A|plain]", pieces("{\"text\":\"A\",\"color\":\"bold\"}"));
        // The translate arguments take the parent's underline.
        assertEquals("[<|underlined][x|red underlined][>|underlined]",
                pieces("{\"translate\":\"<%s>\",\"with\":[{\"text\":\"x\",\"color\":\"red\"}],\"underlined\":true}"));
    }

    @Test
    void brokenJsonFallsBackToPlainText() {
        assertEquals("[{oops|plain]", pieces("{oops"));
        // After the JSON fails, legacy codes are still applied.
        assertEquals("[[1, |plain][x|red]", pieces("[1, &cx"));
    }
}

// Stand-in for Minecraft, written from what statusmod calls; not the real game.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A component that can be styled and appended to.
 */
public class MutableComponent implements Component {
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private final String text;
    private final boolean translatable;
    private final List<Object> args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, boolean translatable, Object... args) {
        this.text = text;
        this.translatable = translatable;
        this.args = List.of(args);
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, translatable, args.toArray()).setStyle(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public void visit(BiConsumer<String, Style> consumer, Style parent) {
        Style inherited = style.applyTo(parent);
        Matcher placeholder = PLACEHOLDER.matcher(translatable ? text : "");
        int next = 0;
        int end = 0;
        while (placeholder.find()) {
            piece(consumer, text.substring(end, placeholder.start()), inherited);
            if (placeholder.group().equals("%%")) {
                piece(consumer, "%", inherited);
            } else {
                int index = placeholder.group(1) != null ? Integer.parseInt(placeholder.group(1)) - 1 : next++;
                // A placeholder without its argument stays as it is.
                Object arg = index >= 0 && index < args.size() ? args.get(index) : placeholder.group();
                if (arg instanceof Component component) {
                    component.visit(consumer, inherited);
                } else {
                    piece(consumer, String.valueOf(arg), inherited);
                }
            }
            end = placeholder.end();
        }
        piece(consumer, text.substring(end), inherited);
        for (Component sibling : siblings) {
            sibling.visit(consumer, inherited);
        }
    }

    private static void piece(BiConsumer<String, Style> consumer, String text, Style style) {
        if (!text.isEmpty()) {
            consumer.accept(text, style);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent that && text.equals(that.text) && translatable == that.translatable
                && args.equals(that.args) && style.equals(that.style) && siblings.equals(that.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, translatable, args, style, siblings);
    }

    @Override
    public String toString() {
        // Gives only the plain text, unlike Minecraft, whose toString shows the component's
        // structure: its contents, siblings and style.
        return getString();
    }
}

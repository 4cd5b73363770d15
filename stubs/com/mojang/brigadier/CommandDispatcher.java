// Stand-in for Brigadier, written from what statusmod calls; not the real library.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command trees, runs a typed line through them and completes a partly typed one.
 * Words are separated by single spaces; at each node the literals are tried before the arguments.
 */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Adds a command tree; one registered before under the same name is replaced.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        // Brigadier merges a command registered again under its name into the existing one instead
        // of replacing it.
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        StringReader reader = new StringReader(input);
        ArgumentBuilder<S, ?> node = step(root, reader, context);
        while (node != null && reader.canRead()) {
            reader.skip();
            node = step(node, reader, context);
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    /**
     * Completes the last word of the input from the nodes that may follow what comes before it.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        StringReader reader = new StringReader(input);
        ArgumentBuilder<S, ?> node = root;
        while (true) {
            int start = reader.getCursor();
            ArgumentBuilder<S, ?> next = step(node, reader, context);
            if (next == null || !reader.canRead()) {
                reader.setCursor(start);
                break;
            }
            reader.skip();
            node = next;
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(input, reader.getCursor());
        for (ArgumentBuilder<S, ?> child : usableChildren(node, source)) {
            try {
                child.listSuggestions(context, builder);
            } catch (CommandSyntaxException e) {
                // That node offers nothing here.
            }
        }
        return builder.buildFuture();
    }

    /**
     * Returns the child that reads the next word and ends at a space or the end, or null.
     */
    private ArgumentBuilder<S, ?> step(ArgumentBuilder<S, ?> node, StringReader reader, CommandContext<S> context) {
        int start = reader.getCursor();
        // Brigadier tries every matching argument child and keeps the best parse; here the first
        // child that ends at a space wins.
        for (ArgumentBuilder<S, ?> child : usableChildren(node, context.getSource())) {
            reader.setCursor(start);
            try {
                child.parse(reader, context);
                if (!reader.canRead() || reader.peek() == ' ') {
                    return child;
                }
            } catch (CommandSyntaxException e) {
                // Not this child; the next one is tried.
            }
        }
        reader.setCursor(start);
        return null;
    }

    private List<ArgumentBuilder<S, ?>> usableChildren(ArgumentBuilder<S, ?> node, S source) {
        return node.getChildren().stream()
                .filter(child -> child.canUse(source))
                .sorted(Comparator.comparing(child -> !(child instanceof LiteralArgumentBuilder)))
                .toList();
    }
}

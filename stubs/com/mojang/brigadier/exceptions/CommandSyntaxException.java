// Stand-in for Brigadier, written from what statusmod calls; not the real library.
package com.mojang.brigadier.exceptions;

/**
 * A command that cannot be parsed or run; its message is shown to the one who typed it.
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}

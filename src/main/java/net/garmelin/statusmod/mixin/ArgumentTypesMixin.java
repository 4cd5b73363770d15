package net.garmelin.statusmod.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Targets Object and adds nothing.
 */
@Mixin(Object.class)
public class ArgumentTypesMixin {
    // Empty mixin for argument types
}

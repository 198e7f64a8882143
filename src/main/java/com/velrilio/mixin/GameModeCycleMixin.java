/*
 * Applies a client-only mixin to class_636 that adds no fields, methods or injections.
 */
package com.velrilio.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public class GameModeCycleMixin {
}

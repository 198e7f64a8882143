/*
 * Applies a mixin to class_3225 on both client and server, adding no members.
 */
package com.velrilio.mixin;

import net.minecraft.class_3225;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_3225.class)
public class ServerGameModeMixin {
}

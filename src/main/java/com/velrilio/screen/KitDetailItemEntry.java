/*
 * Client-only immutable record tying an item to a string id and a long value.
 */
package com.velrilio.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;

@Environment(EnvType.CLIENT)
record KitDetailItemEntry(class_1792 item, String id, long value) {}

/*
 * Client-only immutable pairing of a string id with a long value.
 */
package com.velrilio.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
record KitDetailEntry(String id, long value) {}

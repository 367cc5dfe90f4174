/*
 * Normalises a channel name for the ad SDK, and maps null to "" so callers never pass null on.
 */
package com.app.common.util;

import java.util.Locale;

public class ChannelUtil {

    /**
     * The channel as the ad SDK takes it: trimmed and lower case, e.g. " Official " -> "official".
     */
    public static String format(String channel) {
        if (channel == null) {
            return "";
        }
        // Locale.ROOT keeps the result the same on every device, for example under a Turkish
        // locale, where "I" would otherwise lower-case to a dotless i.
        return channel.trim().toLowerCase(Locale.ROOT);
    }
}

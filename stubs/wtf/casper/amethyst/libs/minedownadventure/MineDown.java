/*
 * Stand-in for the MineDown library's parse, handing on to adventure's legacy '&' serializer.
 */
package wtf.casper.amethyst.libs.minedownadventure;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class MineDown {

    private MineDown() {
    }

    public static Component parse(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }
}

/*
 * Stand-in for Amethyst's ItemConfigUtils, written from its callers: an item builder from a config
 * section's material, name and lore.
 */
package wtf.casper.amethyst.paper.utils;

import dev.dejvokep.boostedyaml.block.implementation.Section;

import org.bukkit.Material;

public final class ItemConfigUtils {

    private ItemConfigUtils() {
    }

    public static ItemBuilder getItemBuilder(Section section) {
        return new ItemBuilder(Material.valueOf(section.getString("material").toUpperCase()),
                section.getString("name"), section.getStringList("lore"));
    }
}

/*
 * Stand-in for Amethyst's ItemBuilder, written from its callers: an item kind, name and lore whose
 * placeholders are filled for each stack.
 */
package wtf.casper.amethyst.paper.utils;

import java.util.List;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

import wtf.casper.amethyst.libs.minedownadventure.MineDown;

public class ItemBuilder {

    private final Material material;
    private final String name;
    private final List<String> lore;

    public ItemBuilder(Material material, String name, List<String> lore) {
        this.material = material;
        this.name = name;
        this.lore = lore;
    }

    public ItemStack getStack(PlaceholderReplacer replacer) {
        ItemStack stack = new ItemStack(material, 1);
        stack.setName(text(replacer.parse(name)));
        stack.setLore(lore.stream().map(line -> text(replacer.parse(line))).toList());
        return stack;
    }

    private static String text(String line) {
        return PlainTextComponentSerializer.plainText().serialize(MineDown.parse(line));
    }
}

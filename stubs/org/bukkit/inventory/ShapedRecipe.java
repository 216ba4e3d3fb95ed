// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = new String[0];
    private final Map<Character, RecipeChoice> choices = new LinkedHashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public NamespacedKey getKey() {
        return key;
    }

    /** Every character but a space wants an ingredient; one with none set maps to null. */
    public ShapedRecipe shape(String... shape) {
        rows = shape.clone();
        choices.clear();
        for (String row : rows) {
            for (char c : row.toCharArray()) if (c != ' ') choices.put(c, null);
        }
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material material) {
        if (!choices.containsKey(key)) throw new IllegalArgumentException("Symbol not in the shape: " + key);
        choices.put(key, new RecipeChoice.MaterialChoice(material));
        return this;
    }

    public String[] getShape() {
        return rows.clone();
    }

    public Map<Character, RecipeChoice> getChoiceMap() {
        return new LinkedHashMap<>(choices);
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }
}

// Stand-in server (not Paper): item meta (name, lore, model data, flags, fire resistance,
// enchantments), with potion colour for potions and a profile for heads.
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Meta implements ItemMeta, Cloneable {
    private Component name;
    private List<Component> lore;
    private Integer model;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean fireResistant;
    public Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    public static Meta forType(Material type) {
        // Splash and lingering potions and tipped arrows get plain Meta here, whereas Bukkit gives
        // them PotionMeta too.
        return type == Material.POTION ? new Potion() : type == Material.PLAYER_HEAD ? new Skull() : new Meta();
    }

    public Meta copy() {
        try {
            Meta copy = (Meta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.flags = EnumSet.copyOf(flags);
            copy.enchants = new LinkedHashMap<>(enchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public Component displayName() {
        return name;
    }

    @Override
    public void displayName(Component name) {
        this.name = name;
    }

    @Override
    public boolean hasDisplayName() {
        return name != null;
    }

    @Override
    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void lore(List<? extends Component> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public int getCustomModelData() {
        return model == null ? 0 : model;
    }

    @Override
    public void setCustomModelData(Integer data) {
        model = data;
    }

    @Override
    public void addItemFlags(ItemFlag... added) {
        flags.addAll(Arrays.asList(added));
    }

    @Override
    public void setFireResistant(boolean fireResistant) {
        this.fireResistant = fireResistant;
    }

    Object extra() {
        return null;
    }

    private List<Object> key() {
        return Arrays.asList(getClass(), name, lore, model, flags, fireResistant, enchants, extra());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Meta m && key().equals(m.key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public String toString() {
        return (name == null ? "" : " \"" + StandInServer.plain(name) + "\"") + (model == null ? "" : " model " + model)
                + (enchants.isEmpty() ? "" : " " + enchants) + (extra() == null ? "" : " " + extra());
    }

    static final class Potion extends Meta implements PotionMeta {
        private Color color;

        @Override
        public Color getColor() {
            return color;
        }

        @Override
        public void setColor(Color color) {
            this.color = color;
        }

        @Override
        Object extra() {
            return color;
        }
    }

    static final class Skull extends Meta implements SkullMeta {
        private PlayerProfile profile;

        @Override
        public void setPlayerProfile(PlayerProfile profile) {
            this.profile = profile;
        }

        @Override
        Object extra() {
            return profile == null ? null : profile.getId();
        }
    }

    static final class Profile implements PlayerProfile {
        private final UUID id;
        private final Map<String, ProfileProperty> properties = new LinkedHashMap<>();

        Profile(UUID id) {
            this.id = id;
        }

        @Override
        public UUID getId() {
            return id;
        }

        @Override
        public void setProperty(ProfileProperty property) {
            properties.put(property.getName(), property);
        }
    }
}

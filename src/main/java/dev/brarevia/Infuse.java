/*
 * Serves as the plugin's entry point: it builds every manager, listener, command and ability when
 * the server enables the plugin, and saves state when it is disabled. onEnable prints a startup
 * banner, makes sure the data folder exists, and creates the shared InfuseManager, TrustManager
 * and EffectRegisters. It then loads config.yml, lore.yml and recipes.yml before creating the
 * particle, action bar and listener objects. Ability objects get the shared managers and are
 * registered as event listeners, and their activateSpark methods are mapped by name as shift or
 * offhand abilities in the AbilityRegistry given to OffhandListener. Each loader method copies a
 * bundled default file when it is missing and re-reads the file on every call.
 */
package dev.brarevia;

import dev.brarevia.Abilities.Primaries.Ender;
import dev.brarevia.Abilities.Primaries.Feather;
import dev.brarevia.Abilities.Primaries.Frost;
import dev.brarevia.Abilities.Primaries.Haste;
import dev.brarevia.Abilities.Primaries.Heart;
import dev.brarevia.Abilities.Primaries.Invis;
import dev.brarevia.Abilities.Primaries.Regen;
import dev.brarevia.Abilities.Primaries.Strength;
import dev.brarevia.Abilities.Primaries.Thunder;
import dev.brarevia.Abilities.Supports.Emerald;
import dev.brarevia.Abilities.Supports.Fire;
import dev.brarevia.Abilities.Supports.Ocean;
import dev.brarevia.Abilities.Supports.Speed;
import dev.brarevia.Commands.ControlsCommand;
import dev.brarevia.Commands.DrainCommands;
import dev.brarevia.Commands.InfuseCommand;
import dev.brarevia.Commands.RecipesCommand;
import dev.brarevia.Commands.SparkCommands;
import dev.brarevia.Listeners.AnvilListener;
import dev.brarevia.Listeners.OffhandListener;
import dev.brarevia.Managers.AbilityRegistry;
import dev.brarevia.Managers.ActionBarManager;
import dev.brarevia.Managers.ConfigManager;
import dev.brarevia.Managers.ControlsManager;
import dev.brarevia.Managers.EffectEquip;
import dev.brarevia.Managers.EffectManager;
import dev.brarevia.Managers.EffectParticles;
import dev.brarevia.Managers.EffectRegisters;
import dev.brarevia.Managers.Effects;
import dev.brarevia.Managers.InfuseManager;
import dev.brarevia.Managers.InfuseRecipeManager;
import dev.brarevia.Managers.PassiveManager;
import dev.brarevia.Managers.TrueDamage;
import dev.brarevia.Managers.TrustCommand;
import dev.brarevia.Managers.TrustManager;

import java.io.File;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class Infuse extends JavaPlugin {
    /**
     * Stays null until the first recipes() call, and recipes uses that null to choose between a
     * first-time load and a reload.
     */
    private InfuseRecipeManager recipeManager;
    private InfuseManager infuseManager;
    private TrustManager trustManager;
    /**
     * Kept in a field so reloadParticles can stop the running instance before replacing it.
     */
    private EffectParticles effectParticles;

    @Override
    public void onEnable() {
        // Custom startup message
        getComponentLogger().info(Component.text("====================================================", NamedTextColor.DARK_GRAY));
        getComponentLogger().info(Component.empty());

        // ASCII Art: INFUSE
        getComponentLogger().info(Component.text("    _____   __________  _______ ______", TextColor.fromHexString("#fc54fc")));
        getComponentLogger().info(Component.text("   /  _/ | / / ____/ / / / ___// ____/", TextColor.fromHexString("#b157c6")));
        getComponentLogger().info(Component.text("   / //  |/ / /_  / / / /\\__ \\/ __/   ", TextColor.fromHexString("#c55da8")));
        getComponentLogger().info(Component.text(" _/ // /|  / __/ / /_/ /___/ / /___   ", TextColor.fromHexString("#da66a3")));
        getComponentLogger().info(Component.text("/___/_/ |_/_/    \\____//____/_____/   ", TextColor.fromHexString("#eed343")));
        getComponentLogger().info(Component.empty());
        
        final Component title = Component.text("ᴄʀᴇᴀᴛᴇᴅ ʙʏ", TextColor.fromHexString("#A565FF"))
                .append(Component.text(" ᴊᴀɴᴇᴅᴏᴇ", TextColor.fromHexString("#FE88FF")));

        getComponentLogger().info(title);
        getComponentLogger().info(Component.text("Version: " + getPluginMeta().getVersion(), TextColor.fromHexString("#eed343")));
        getComponentLogger().info(Component.text("====================================================", NamedTextColor.DARK_GRAY));

        // Created first because TrustManager is given this folder and the loaders below write
        // default files into it and read from it.
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }

        // Initialize managers
        infuseManager = new InfuseManager(this);
        // ControlsManager gets InfuseManager through this static field, so it is set before any
        // later setup step runs.
        ControlsManager.infuseManager = infuseManager;
        trustManager = new TrustManager(this, getDataFolder());
        EffectManager effectManager = new EffectManager();
        EffectRegisters effectRegisters = new EffectRegisters(this, infuseManager);

        // Load configs
        config();
        // Config, lore and recipes are loaded here, after the managers exist and before
        // EffectParticles and the listeners below are created.
        lore();
        recipes();

        // Initialize effect managers
        effectParticles = new EffectParticles(this, effectRegisters);
        new TrueDamage();
        // Runs the action bar task every 5 server ticks, starting immediately.
        new ActionBarManager(infuseManager, effectManager).runTaskTimer(this, 0, 5);
        Bukkit.getPluginManager().registerEvents(new EffectEquip(this, infuseManager), this);

        // Setup abilities and input handling
        AbilityRegistry registry = new AbilityRegistry();
        // OffhandListener receives the registry object itself, which the registerShift and
        // registerOffhand calls further down then fill.
        OffhandListener offhandListener = new OffhandListener(registry, effectRegisters);
        getServer().getPluginManager().registerEvents(offhandListener, this);

        // Register commands
        SparkCommands sparkCommand = new SparkCommands(offhandListener);
        ControlsCommand controlsCommand = new ControlsCommand();
        DrainCommands drainCommands = new DrainCommands(this, infuseManager);

        new TrustCommand(this, trustManager);
        new InfuseCommand(this, infuseManager);
        new RecipesCommand(this);
        new AnvilListener(this);

        // getCommand returns null for a command not declared in the plugin descriptor, and
        // requireNonNull then throws, aborting the rest of onEnable; lspark and rspark share one
        // executor, as do ldrain and rdrain.
        Objects.requireNonNull(getCommand("lspark")).setExecutor(sparkCommand);
        Objects.requireNonNull(getCommand("rspark")).setExecutor(sparkCommand);
        Objects.requireNonNull(getCommand("ldrain")).setExecutor(drainCommands);
        Objects.requireNonNull(getCommand("rdrain")).setExecutor(drainCommands);
        Objects.requireNonNull(getCommand("controls")).setExecutor(controlsCommand);
        Objects.requireNonNull(getCommand("controls")).setTabCompleter(controlsCommand);

        // Initialize ability instances
        Speed speed = new Speed(this, effectRegisters);
        Emerald emerald = new Emerald(effectRegisters);
        Ocean ocean = new Ocean(effectRegisters, trustManager);
        Fire fire = new Fire(trustManager, effectRegisters);
        Haste haste = new Haste(effectRegisters);
        Strength strength = new Strength(effectRegisters);
        Heart heart = new Heart(effectRegisters);
        Feather feather = new Feather(this, trustManager, effectRegisters);
        Invis invis = new Invis(this, trustManager, effectRegisters);
        Frost frost = new Frost(trustManager, effectRegisters);
        Ender ender = new Ender(this, trustManager, effectRegisters);
        Thunder thunder = new Thunder(this, trustManager, effectRegisters);
        Regen regen = new Regen(trustManager, effectRegisters);

        // Register events
        Bukkit.getPluginManager().registerEvents(speed, this);
        Bukkit.getPluginManager().registerEvents(emerald, this);
        Bukkit.getPluginManager().registerEvents(ocean, this);
        Bukkit.getPluginManager().registerEvents(fire, this);
        Bukkit.getPluginManager().registerEvents(feather, this);
        Bukkit.getPluginManager().registerEvents(haste, this);
        Bukkit.getPluginManager().registerEvents(strength, this);
        Bukkit.getPluginManager().registerEvents(heart, this);
        Bukkit.getPluginManager().registerEvents(invis, this);
        Bukkit.getPluginManager().registerEvents(new Regen(trustManager, effectRegisters), this);
        Bukkit.getPluginManager().registerEvents(frost, this);
        Bukkit.getPluginManager().registerEvents(new Thunder(this, trustManager, effectRegisters), this);
        Bukkit.getPluginManager().registerEvents(ender, this);

        // Register Shift abilities
        registry.registerShift("thunder", thunder::activateSpark);
        // Keys match the names those abilities use with Cooldowns and ConfigManager, as Ender and
        // Feather show with "ender" and "feather", and each value is that ability's activateSpark
        // method.
        registry.registerShift("ender", ender::activateSpark);
        registry.registerShift("frost", frost::activateSpark);
        registry.registerShift("haste", haste::activateSpark);
        registry.registerShift("heart", heart::activateSpark);
        registry.registerShift("invis", invis::activateSpark);
        registry.registerShift("regen", regen::activateSpark);
        registry.registerShift("strength", strength::activateSpark);
        registry.registerShift("feather", feather::activateSpark);

        // Register Offhand abilities
        registry.registerOffhand("speed", speed::activateSpark);
        registry.registerOffhand("emerald", emerald::activateSpark);
        registry.registerOffhand("fire", fire::activateSpark);
        registry.registerOffhand("ocean", ocean::activateSpark);

        // Final setup
        new PassiveManager(this, effectRegisters, ender, frost, haste, fire, ocean);
    }

    @Override
    public void onDisable() {
        // The null checks cover an onEnable that stopped before these managers were assigned.
        if (infuseManager != null) infuseManager.forceSave();
        if (trustManager != null) trustManager.forceSave();
        getComponentLogger().info(Component.text("Infuse Revamp S1 has disabled successfully!", NamedTextColor.YELLOW));
    }

    public static Component applyHexColors(String text) {
        // Expects the section sign, '#', six hex digits and at least one character of text:
        // "§#ff8800Hi" is 10 characters and gives hex "ff8800" with the text "Hi" in that color,
        // while any other string, including one of 8 characters or fewer, becomes plain uncolored
        // text.
        if (text.startsWith("§#") && text.length() >= 9) {
            String hex = text.substring(2, 8);
            return Component.text(text.substring(8)).color(TextColor.fromHexString("#" + hex));
        }
        return Component.text(text);
    }

    public void lore() {
        File loreFile = new File(getDataFolder(), "lore.yml");
        // saveResource runs only when no file exists, so an edited lore.yml is kept and the
        // bundled copy is used only as a first default.
        if (!loreFile.exists()) saveResource("lore.yml", false);
        FileConfiguration loreConfig = YamlConfiguration.loadConfiguration(loreFile);
        // Both lore and effect definitions in Effects come from the same parsed lore.yml.
        Effects.loadLore(loreConfig);
        Effects.loadEffects(loreConfig);
    }

    public void recipes() {
        File recipesFile = new File(getDataFolder(), "recipes.yml");
        if (!recipesFile.exists()) saveResource("recipes.yml", false);
        FileConfiguration recipesConfig = YamlConfiguration.loadConfiguration(recipesFile);
        if (recipeManager == null) {
            // On the first call, the static recipe data is loaded before the manager is
            // constructed; later calls reuse the existing manager and pass it the newly parsed
            // file.
            InfuseRecipeManager.load(recipesConfig);
            recipeManager = new InfuseRecipeManager(this);
        } else {
            recipeManager.reload(recipesConfig);
        }
    }

    public void config() {
        File configFile = new File(getDataFolder(), "config.yml");
        if (!configFile.exists()) saveResource("config.yml", false);
        FileConfiguration configConfig = YamlConfiguration.loadConfiguration(configFile);
        // ConfigManager is used statically, so the loaded values are shared by every caller of its
        // getters, such as the getDuration and getCooldown calls in Ender and Feather.
        ConfigManager.load(configConfig);
    }

    public void reloadParticles() {
        // The old EffectParticles is stopped first, and the new one is built with a fresh
        // EffectRegisters that uses the same infuseManager.
        if (effectParticles != null) effectParticles.stop();
        EffectRegisters registers = new EffectRegisters(this, infuseManager);
        effectParticles = new EffectParticles(this, registers);
    }
}

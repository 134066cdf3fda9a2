/*
 * Registers two server command trees each time the command registration event fires. /damien sends
 * spawn types, a mega spawn, a timer query, spawn-rate and difficulty settings to static methods
 * on DamienEltzwrightSpawning, and reports the outcome to the command source. /eltzffect gives or
 * clears mob effects registered under the eltzwrightimitator namespace, through the three private
 * helpers at the bottom. Executors that handle their own errors return 1 on success and 0 after
 * sending an error message, while the spawn branches return whatever the spawning method returns.
 * Every branch except info is behind the same requires check with level 2.
 */
package net.mcreator.eltzwrightimitator;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class DamienEltzwrightMain {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Builds the /damien literal with five subcommands; info alone has no requires guard, so
        // any source can query the timer.
        event.getDispatcher().register(
                Commands.m_82127_("damien")
                        .then(Commands.m_82127_("spawn").requires(s -> s.m_6761_(2))
                                .then(Commands.m_82129_("type", StringArgumentType.word())
                                        .suggests((context, builder) -> {
                                            // These are only suggestions: Brigadier still accepts
                                            // any single word, and words not listed here fall
                                            // through to the default case.
                                            builder.suggest("Stalk");
                                            builder.suggest("Ambush");
                                            builder.suggest("Imitate");
                                            builder.suggest("Harass");
                                            builder.suggest("Terrorize");
                                            builder.suggest("Jumpscare");
                                            builder.suggest("Possession");
                                            builder.suggest("CeilingDrop");
                                            // "40" does not spawn anything; it starts a timer for
                                            // the calling player.
                                            builder.suggest("40");
                                            return builder.buildFuture();
                                        })
                                        .executes(context -> {
                                            // Lower-casing makes the match case-insensitive, so
                                            // "CeilingDrop" and "ceilingdrop" reach the same case.
                                            String type = StringArgumentType.getString(context, "type").toLowerCase();
                                            CommandSourceStack source = context.getSource();
                                            switch (type) {
                                                case "stalk":
                                                    // Each spawn case returns the spawning method's own
                                                    // result as the command result.
                                                    return DamienEltzwrightSpawning.spawnDamienStalk(source);
                                                case "ambush":
                                                    return DamienEltzwrightSpawning.spawnDamienAmbushCommand(source);
                                                case "imitate":
                                                    return DamienEltzwrightSpawning.spawnDamienImitate(source);
                                                case "harass":
                                                    return DamienEltzwrightSpawning.spawnDamienHarass(source);
                                                case "terrorize":
                                                    return DamienEltzwrightSpawning.spawnDamienTerrorize(source);
                                                case "jumpscare":
                                                    return DamienEltzwrightSpawning.spawnDamienJumpscare(source);
                                                case "possession":
                                                    return DamienEltzwrightSpawning.spawnDamienPossession(source);
                                                case "ceilingdrop":
                                                    return DamienEltzwrightSpawning.spawnDamienCeilingDrop(source);
                                                case "40":
                                                    try {
                                                        // The source is resolved to a player first. When
                                                        // that fails, the CommandSyntaxException branch
                                                        // reports "Player required." and the command returns
                                                        // 0 without starting the timer.
                                                        DamienEltzwrightSpawning.startFortySecondTimer(source.m_81375_());
                                                    } catch (CommandSyntaxException e) {
                                                        source.m_81352_(Component.m_237113_("Player required."));
                                                        return 0;
                                                    }
                                                    return 1;
                                                default:
                                                    // The message lists the eight spawn types; the 40
                                                    // option is left out of it.
                                                    source.m_81352_(Component.m_237113_("Invalid type. Use: Stalk, Ambush, Imitate, Harass, Terrorize, Jumpscare, Possession, CeilingDrop."));
                                                    return 0;
                                            }
                                        })
                                )
                        )
                        .then(Commands.m_82127_("mega").requires(s -> s.m_6761_(2))
                            .executes(context -> {
                                CommandSourceStack source = context.getSource();
                                // mega takes no arguments and leaves all work and the return value
                                // to the spawning method.
                                return DamienEltzwrightSpawning.spawnMegaDamienCommand(source);
                            })
                        )
                        .then(Commands.m_82127_("info")
                            .executes(context -> {
                                CommandSourceStack source = context.getSource();
                                try {
                                    // Called only for its exception, since the returned player is
                                    // discarded. It acts as a check that the caller is a player
                                    // before the timer is read.
                                    source.m_81375_();
                                    long ticksUntilNextCheck = DamienEltzwrightSpawning.getTicksUntilNextSpawn();
                                    // Converts ticks to seconds at 20 per second; for example,
                                    // 1250 ticks prints "Next Damien spawn attempt in 62.50
                                    // seconds."
                                    double secondsUntilNextCheck = ticksUntilNextCheck / 20.0;
                                    // Passes false as the second argument, as the spawnrate reply
                                    // does; the difficulty and eltzffect replies pass true.
                                    source.m_288197_(() -> Component.m_237113_("Next Damien spawn attempt in " + String.format("%.2f", secondsUntilNextCheck) + " seconds."), false);
                                } catch (CommandSyntaxException e) {
                                    source.m_81352_(Component.m_237113_("Player required."));
                                    return 0;
                                }
                                return 1;
                            })
                        )
                        .then(Commands.m_82127_("spawnrate").requires(s -> s.m_6761_(2))
                                .then(Commands.m_82129_("rate", StringArgumentType.word())
                                        .suggests((context, builder) -> {
                                            builder.suggest("default");
                                            builder.suggest("fast");
                                            builder.suggest("superfast");
                                            builder.suggest("slow");
                                            builder.suggest("rare");
                                            return builder.buildFuture();
                                        })
                                        .executes(context -> {
                                            // Unlike type and mode, the rate is not lower-cased
                                            // here, so setSpawnRate receives the word exactly as
                                            // typed.
                                            String rate = StringArgumentType.getString(context, "rate");
                                            CommandSourceStack source = context.getSource();
                                            try {
                                                source.m_81375_();
                                                // Validation happens inside setSpawnRate; a false
                                                // return becomes the error message and a result of
                                                // 0.
                                                boolean success = DamienEltzwrightSpawning.setSpawnRate(rate);
                                                if (success) {
                                                    source.m_288197_(() -> Component.m_237113_("Damien spawn rate set to " + rate + "."), false);
                                                } else {
                                                    source.m_81352_(Component.m_237113_("Invalid spawn rate. Use: default, fast, superfast, slow, rare."));
                                                    return 0;
                                                }
                                            } catch (CommandSyntaxException e) {
                                                source.m_81352_(Component.m_237113_("Player required."));
                                                return 0;
                                            }
                                            return 1;
                                        })
                                )
                        )
                        .then(Commands.m_82127_("difficulty").requires(s -> s.m_6761_(2))
                                .then(Commands.m_82129_("mode", StringArgumentType.word())
                                        .suggests((context, builder) -> {
                                            builder.suggest("hard");
                                            builder.suggest("normal");
                                            return builder.buildFuture();
                                        })
                                        .executes(context -> {
                                            // Lower-cased, so "HARD" and "Normal" are accepted.
                                            String mode = StringArgumentType.getString(context, "mode").toLowerCase();
                                            CommandSourceStack source = context.getSource();
                                            try {
                                                source.m_81375_();
                                                // enabled is computed before validation but used
                                                // only after the hard-or-normal check passes, so any
                                                // other word changes no setting.
                                                boolean enabled = mode.equals("hard");
                                                if (mode.equals("hard") || mode.equals("normal")) {
                                                    DamienEltzwrightSpawning.setHardMode(enabled);
                                                    if (enabled) {
                                                        // The § sequences are Minecraft formatting codes (§c
                                                        // red, §l bold, §r reset), so the first words show
                                                        // bold red and the rest plain red.
                                                        source.m_288197_(() -> Component.m_237113_("§c§lHARD MODE ENABLED§r§c — Damien will spawn frequently at night. Good luck."), true);
                                                    } else {
                                                        source.m_288197_(() -> Component.m_237113_("Hard mode disabled. Damien spawns at normal rates."), true);
                                                    }
                                                } else {
                                                    source.m_81352_(Component.m_237113_("Invalid mode. Use: hard, normal."));
                                                    return 0;
                                                }
                                            } catch (CommandSyntaxException e) {
                                                source.m_81352_(Component.m_237113_("Player required."));
                                                return 0;
                                            }
                                            return 1;
                                        })
                                )
                        )
        );

        // /eltzffect give <player> <effect> — apply a custom eltzeffect
        // /eltzffect clear <player> [effect] — clear a specific or all eltzeffects
        event.getDispatcher().register(
            Commands.m_82127_("eltzffect").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("give")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("effect", StringArgumentType.word())
                            .suggests((ctx, builder) -> {
                                // Only timer_blindness is suggested, but any word is looked up in
                                // the registry under the eltzwrightimitator namespace.
                                builder.suggest("timer_blindness");
                                return builder.buildFuture();
                            })
                            .executes(ctx -> {
                                // The player argument is read back as a single ServerPlayer, whose
                                // display name appears in the reply.
                                ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                String effectName = StringArgumentType.getString(ctx, "effect").toLowerCase();
                                CommandSourceStack source = ctx.getSource();
                                // The duration is fixed; the command takes no duration argument.
                                int duration = 12000; // 10 min
                                boolean result = applyEffect(target, effectName, duration);
                                if (result) {
                                    // The reply names the effect in the lower-cased form that was
                                    // looked up, followed by the target's display name.
                                    source.m_288197_(() -> Component.m_237113_("§aApplied §f" + effectName + "§a to §f" + target.m_7755_().getString()), true);
                                } else {
                                    // Reached only when the name has no registered effect in this
                                    // mod's namespace.
                                    source.m_81352_(Component.m_237113_("§cUnknown effect: §f" + effectName + "§c. Available: timer_blindness"));
                                    return 0;
                                }
                                return 1;
                            })
                        )
                    )
                )
                .then(Commands.m_82127_("clear")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> {
                            // Clear all eltzeffects from player
                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                            CommandSourceStack source = ctx.getSource();
                            // Removes every active effect from this mod's namespace and reports
                            // how many. It returns 1 even when none were removed.
                            int count = clearAllEffects(target);
                            source.m_288197_(() -> Component.m_237113_("§aCleared §f" + count + "§a eltzeffect(s) from §f" + target.m_7755_().getString()), true);
                            return 1;
                        })
                        .then(Commands.m_82129_("effect", StringArgumentType.word())
                            .suggests((ctx, builder) -> {
                                builder.suggest("timer_blindness");
                                return builder.buildFuture();
                            })
                            .executes(ctx -> {
                                // Clear specific eltzeffect
                                ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                String effectName = StringArgumentType.getString(ctx, "effect").toLowerCase();
                                CommandSourceStack source = ctx.getSource();
                                // Succeeds whenever the name is registered, whether or not the
                                // player had the effect.
                                boolean result = clearEffect(target, effectName);
                                if (result) {
                                    source.m_288197_(() -> Component.m_237113_("§aCleared §f" + effectName + "§a from §f" + target.m_7755_().getString()), true);
                                } else {
                                    source.m_81352_(Component.m_237113_("§cUnknown effect: §f" + effectName + "§c. Available: timer_blindness"));
                                    return 0;
                                }
                                return 1;
                            })
                        )
                    )
                )
        );
    }

    /**
     * Builds the id from the eltzwrightimitator namespace and the lower-cased name. A null lookup
     * means no such effect and returns false before anything is applied.
     */
    private static boolean applyEffect(ServerPlayer target, String effectName, int durationTicks) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("eltzwrightimitator", effectName));
        if (effect == null) return false;
        // Applies the effect at amplifier 0 (level I) with all three boolean options off.
        target.m_7292_(new MobEffectInstance(effect, durationTicks, 0, false, false, false));
        return true;
    }

    /**
     * Uses the same lookup as applyEffect, so true only means the name resolved.
     */
    private static boolean clearEffect(ServerPlayer target, String effectName) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("eltzwrightimitator", effectName));
        if (effect == null) return false;
        // Removal is requested even if the player does not have the effect.
        target.m_21195_(effect);
        return true;
    }

    /**
     * Walks the whole effect registry and keeps only entries in this mod's namespace that the
     * player currently has. For example, a player with timer_blindness and one vanilla effect gets
     * a count of 1, and the vanilla effect stays.
     */
    private static int clearAllEffects(ServerPlayer target) {
        int count = 0;
        for (Map.Entry<ResourceKey<MobEffect>, MobEffect> entry : ForgeRegistries.MOB_EFFECTS.getEntries()) {
            MobEffect effect = entry.getValue();
            // The namespace is taken from the registry key, so the filter depends only on where
            // the effect is registered.
            ResourceLocation effectId = entry.getKey().m_135782_();
            // Entries with a null value or another namespace are skipped before the player is
            // queried.
            if (effect != null && "eltzwrightimitator".equals(effectId.m_135827_())) {
                // Only effects the player has are removed and counted, so the count equals the
                // number actually removed.
                if (target.m_21023_(effect)) {
                    target.m_21195_(effect);
                    count++;
                }
            }
        }
        return count;
    }
}

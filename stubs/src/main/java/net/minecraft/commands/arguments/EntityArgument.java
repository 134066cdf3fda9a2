// Stand-in for Minecraft's EntityArgument: a player given by name, @s or @p.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
	private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

	public static EntityArgument m_91466_() {
		return new EntityArgument();
	}

	@Override
	public String parse(StringReader reader) throws CommandSyntaxException {
		if (reader.canRead() && reader.peek() == '@') {
			reader.skip();
			return "@" + reader.readUnquotedString();
		}
		return reader.readUnquotedString();
	}

	public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
		String selector = ctx.getArgument(name, String.class);
		// Here @p gives the command's own player, as @s does, where the game picks the player
		// nearest the source.
		ServerPlayer player = selector.equals("@s") || selector.equals("@p") ? ctx.getSource().m_81375_() : ctx.getSource().m_81377_().m_6846_().m_11255_(selector);
		if (player == null)
			throw NO_PLAYERS_FOUND.create();
		return player;
	}
}

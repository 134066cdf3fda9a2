// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses, executes and suggests.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
	private final RootCommandNode<S> root = new RootCommandNode<>();

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public ParseResults<S> parse(String input, S source) {
		return parseNodes(root, new StringReader(input), new CommandContextBuilder<>(source, root));
	}

	private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
		Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
		ParseResults<S> best = null;
		for (CommandNode<S> child : node.getRelevantNodes(original)) {
			if (!child.canUse(contextSoFar.getSource()))
				continue;
			CommandContextBuilder<S> context = contextSoFar.copy();
			StringReader reader = new StringReader(original);
			try {
				// A RuntimeException thrown by a node's parse escapes here, whereas the library
				// turns it into a syntax error that it records for that node.
				child.parse(reader, context);
				if (reader.canRead() && reader.peek() != ' ')
					throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(reader);
			} catch (CommandSyntaxException e) {
				errors.put(child, e);
				continue;
			}
			context.withCommand(child.getCommand());
			ParseResults<S> result;
			if (reader.canRead(2)) {
				reader.skip();
				result = parseNodes(child, reader, context);
			} else {
				result = new ParseResults<>(context, reader, Map.of());
			}
			if (best == null || isBetter(result, best))
				best = result;
		}
		return best != null ? best : new ParseResults<>(contextSoFar, original, errors);
	}

	// Prefers a parse that read the whole input, then one without errors; otherwise the first stays.
	private boolean isBetter(ParseResults<S> a, ParseResults<S> b) {
		boolean aDone = !a.getReader().canRead(), bDone = !b.getReader().canRead();
		if (aDone != bDone)
			return aDone;
		return a.getExceptions().isEmpty() && !b.getExceptions().isEmpty();
	}

	public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		StringReader reader = parse.getReader();
		CommandContextBuilder<S> context = parse.getContext();
		if (reader.canRead()) {
			if (parse.getExceptions().size() == 1)
				throw parse.getExceptions().values().iterator().next();
			if (context.getNodes().isEmpty())
				throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().createWithContext(reader);
		}
		if (context.getCommand() == null)
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
		// Runs just this one command; the library's redirects, forks and result consumer are not
		// handled here.
		return context.getCommand().run(context.build(reader.getString()));
	}

	// Suggests for the word after the last node that ended before the end of the input.
	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
		String input = parse.getReader().getString();
		CommandContextBuilder<S> context = parse.getContext();
		CommandNode<S> parent = context.getRootNode();
		int start = 0;
		for (CommandContextBuilder.ParsedNode<S> parsed : context.getNodes()) {
			if (parsed.end() >= input.length())
				break;
			parent = parsed.node();
			start = parsed.end() + 1;
		}
		CommandContext<S> built = context.build(input);
		List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
		for (CommandNode<S> child : parent.getChildren()) {
			if (!child.canUse(context.getSource()))
				continue;
			try {
				futures.add(child.listSuggestions(built, new SuggestionsBuilder(input, start)));
			} catch (CommandSyntaxException e) {
				// a provider that fails offers nothing
			}
		}
		return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new)).thenApply(v -> {
			List<Suggestions> all = new ArrayList<>();
			for (CompletableFuture<Suggestions> future : futures)
				all.add(future.join());
			return Suggestions.merge(all);
		});
	}
}


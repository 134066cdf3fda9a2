// Stand-in for Brigadier's CommandContextBuilder: what a parse has gathered so far.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
	// A matched node and the input span [start, end) it read.
	public record ParsedNode<S>(CommandNode<S> node, int start, int end) { }

	private final S source;
	private final CommandNode<S> rootNode;
	private final Map<String, Object> arguments = new LinkedHashMap<>();
	private final List<ParsedNode<S>> nodes = new ArrayList<>();
	private Command<S> command;

	public CommandContextBuilder(S source, CommandNode<S> rootNode) {
		this.source = source;
		this.rootNode = rootNode;
	}

	public CommandNode<S> getRootNode() { return rootNode; }
	public S getSource() { return source; }

	public CommandContextBuilder<S> withArgument(String name, Object value) {
		arguments.put(name, value);
		return this;
	}

	public CommandContextBuilder<S> withNode(CommandNode<S> node, int start, int end) {
		nodes.add(new ParsedNode<>(node, start, end));
		return this;
	}

	public List<ParsedNode<S>> getNodes() { return nodes; }

	public CommandContextBuilder<S> withCommand(Command<S> command) {
		this.command = command;
		return this;
	}

	public Command<S> getCommand() { return command; }

	public CommandContextBuilder<S> copy() {
		CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, rootNode);
		copy.arguments.putAll(arguments);
		copy.nodes.addAll(nodes);
		copy.command = command;
		return copy;
	}

	/**
	 * The built context keeps only the source, the input and a copy of the arguments, whereas the
	 * library's also carries the command, the nodes and their ranges.
	 */
	public CommandContext<S> build(String input) {
		return new CommandContext<>(source, input, new LinkedHashMap<>(arguments));
	}
}


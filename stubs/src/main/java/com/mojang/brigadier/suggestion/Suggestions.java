// Stand-in for Brigadier's Suggestions: a sorted list of distinct completions.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
	private static final Suggestions EMPTY = new Suggestions(List.of());
	private final List<Suggestion> suggestions;

	public Suggestions(List<Suggestion> suggestions) { this.suggestions = suggestions; }
	public List<Suggestion> getList() { return suggestions; }
	public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

	// Drops repeated texts and sorts the rest case-insensitively.
	public static Suggestions create(Collection<Suggestion> suggestions) {
		Map<String, Suggestion> distinct = new LinkedHashMap<>();
		for (Suggestion suggestion : suggestions)
			distinct.putIfAbsent(suggestion.getText(), suggestion);
		List<Suggestion> sorted = new ArrayList<>(distinct.values());
		sorted.sort(Suggestion::compareToIgnoreCase);
		return new Suggestions(sorted);
	}

	/**
	 * There is no range here, so suggestions are merged and de-duplicated by their text alone,
	 * whereas the library's suggestions also carry a range.
	 */
	public static Suggestions merge(Collection<Suggestions> inputs) {
		List<Suggestion> all = new ArrayList<>();
		for (Suggestions input : inputs)
			all.addAll(input.getList());
		return create(all);
	}
}


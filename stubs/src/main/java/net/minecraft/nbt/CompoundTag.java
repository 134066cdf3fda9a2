// Stand-in for Minecraft's CompoundTag: a named value map with typed getters that default to 0, "" or false.
package net.minecraft.nbt;

import java.util.TreeMap;
import java.util.UUID;

public class CompoundTag {
	private final TreeMap<String, Object> values = new TreeMap<>();

	public void m_128405_(String key, int v) {
		values.put(key, v);
	}

	public void m_128356_(String key, long v) {
		values.put(key, v);
	}

	public void m_128359_(String key, String v) {
		values.put(key, v);
	}

	public void m_128379_(String key, boolean v) {
		values.put(key, v);
	}

	public void m_128362_(String key, UUID v) {
		values.put(key, v);
	}

	public int m_128451_(String key) {
		return values.get(key) instanceof Number n ? n.intValue() : 0;
	}

	public long m_128454_(String key) {
		return values.get(key) instanceof Number n ? n.longValue() : 0L;
	}

	public String m_128461_(String key) {
		return values.get(key) instanceof String s ? s : "";
	}

	/**
	 * A number stored under the key reads as false here, where the game reads any nonzero number
	 * as true.
	 */
	public boolean m_128471_(String key) {
		return values.get(key) instanceof Boolean b && b;
	}

	public UUID m_128342_(String key) {
		if (values.get(key) instanceof UUID u)
			return u;
		throw new IllegalArgumentException("Expected UUID-Tag to be of type int array, but found 0.");
	}

	public boolean m_128441_(String key) {
		return values.containsKey(key);
	}

	public void m_128473_(String key) {
		values.remove(key);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}

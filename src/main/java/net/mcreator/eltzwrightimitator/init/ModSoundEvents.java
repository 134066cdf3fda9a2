/*
 * An empty class that cannot be created because its constructor is private.
 */
package net.mcreator.eltzwrightimitator.init;

public class ModSoundEvents {
	private ModSoundEvents() {
	}

}

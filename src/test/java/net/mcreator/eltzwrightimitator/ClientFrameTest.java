package net.mcreator.eltzwrightimitator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.LivingEntity;

class ClientFrameTest {
	@TempDir
	Path dir;

	private Host host() throws Exception {
		Host h = new Host();
		h.server.frameDir = dir.toFile();
		return h;
	}

	private static double[] nums(List<String> out, String prefix) {
		String line = out.stream().filter(l -> l.startsWith(prefix)).findFirst().orElseThrow();
		return Arrays.stream(line.substring(prefix.length()).split("[^-0-9.]+")).filter(s -> !s.isEmpty()).mapToDouble(Double::parseDouble).toArray();
	}

	/** Runs the lines and a frame, and reads the overlay's PNG. */
	private static BufferedImage frame(Host h, String... lines) throws Exception {
		h.run(lines);
		String saved = h.run("frame").stream().filter(l -> l.startsWith("overlay saved ")).findFirst().orElseThrow();
		return ImageIO.read(new File(saved.substring(14)));
	}

	private static int px(BufferedImage img, int x, int y, int shift) {
		return img.getRGB(x, y) >>> shift & 255;
	}

	private static int grey(BufferedImage img, int x, int y) {
		return px(img, x, y, 16) + px(img, x, y, 8) + px(img, x, y, 0);
	}

	/** A full-width line a few pixels high: rows darker than those 5 above and below, in three columns. */
	private static boolean thinDarkLine(BufferedImage img) {
		for (int y = 5; y < 235; y++) {
			int x = 60;
			while (x <= 260 && grey(img, x, y) < grey(img, x, y - 5) && grey(img, x, y) < grey(img, x, y + 5))
				x += 100;
			if (x > 260)
				return true;
		}
		return false;
	}

	/** Runs on to just past the timer's end (800 ticks in); the line returned kills the aftermath Damien before he can reach Dev. */
	private static String stopAftermath(Host h) {
		h.run("tick " + (800 - h.server.level().m_46467_() + 1));
		return "/kill " + h.damien().m_19879_();
	}

	@Test
	void overlayFadesInPurpleGlitchesLateAndBlacksOutAtTheEnd() throws Exception {
		Host h = host();
		BufferedImage none = frame(h), full = frame(h, "/damien spawn 40");
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 320; x++)
				assertTrue(none.getRGB(x, y) == 0xFF808080 && full.getRGB(x, y) == 0xFF808080, "plain scene at " + x + "," + y);

		BufferedImage early = frame(h, "tick 40");
		int r = px(early, 160, 120, 16), g = px(early, 160, 120, 8), b = px(early, 160, 120, 0);
		assertTrue(b > r && r > g && b < 128, "purple fog: " + r + " " + g + " " + b);
		assertFalse(thinDarkLine(early));

		BufferedImage mid = frame(h, "tick 490");
		assertTrue(grey(mid, 160, 230) < grey(mid, 160, 180) - 15, "bottom vignette");
		boolean grain = false;
		// Away from the side bands a row is one colour but for the grain cells.
		for (int y = 10; y < 240; y += 20)
			for (int x = 50; x < 270; x += 20)
				grain |= mid.getRGB(x, y) != mid.getRGB(50, y);
		assertTrue(grain);
		assertTrue(thinDarkLine(frame(h, "tick 260")), "scanline glitches");

		// 6 ticks left: black at 6/8 over everything.
		BufferedImage black = frame(h, stopAftermath(h), "tick 253");
		for (int shift = 0; shift < 32; shift += 8) {
			int v = px(black, 160, 120, shift);
			assertTrue(shift == 24 ? v == 255 : v >= 8 && v <= 32, shift + ": " + v);
		}
	}

	@Test
	void cameraShakeGrowsWithTimePressure() throws Exception {
		Host h = host();
		assertTrue(h.run("/damien spawn 40", "frame").contains("camera yaw=0.000 pitch=0.000 roll=0.000"));
		h.run("tick 240");
		double early = shake(h);
		h.run("tick 480");
		double late = shake(h);
		// 3 x pressure^2 times at most 0.6 on the roll: about 0.1 with 800 ticks left, 0.95 with 290.
		assertTrue(early > 0 && early < 0.11, "early " + early);
		assertTrue(late > 0.8, "late " + late);
	}

	private static double shake(Host h) {
		double max = 0;
		for (int i = 0; i < 20; i++)
			for (double v : nums(h.run("tick 1", "frame"), "camera"))
				max = Math.max(max, Math.abs(v));
		return max;
	}

	@Test
	void fogClosesInAndDarkensWithTheEffect() throws Exception {
		Host h = host();
		List<String> out = h.run("frame");
		assertTrue(out.contains("fog near=0.000 far=192.000 cancelled=false"));
		assertTrue(out.contains("fog colour r=0.620 g=0.750 b=1.000"));
		// One tick in, progress 0.083: still nearly the light start (8, 30).
		out = h.run("/damien spawn 40", "tick 1", "frame");
		assertTrue(out.contains("fog near=7.457 far=28.161 cancelled=true"), String.join("\n", out));
		assertTrue(out.contains("fog colour r=0.266 g=0.258 b=0.279"));
		// Full strength with half the time gone: (1.5, 8) x 0.75.
		out = h.run("tick 529", "frame");
		assertTrue(out.contains("fog near=1.125 far=6.000 cancelled=true"));
		assertTrue(out.contains("fog colour r=0.030 g=0.010 b=0.060"));
		// 130 left: progress back to 0.5, times 1 - 0.877 / 2.
		assertTrue(h.run(stopAftermath(h), "tick 129", "frame").contains("fog near=2.666 far=10.665 cancelled=true"));
	}

	@Test
	void damienRendersHisTextureAndTurnsHisHead() throws Exception {
		Host h = host();
		h.run("/damien spawn stalk");
		LivingEntity damien = (LivingEntity) h.damien();
		damien.f_20885_ = 40;
		damien.f_20883_ = 10;
		damien.m_146926_(-30);
		List<String> out = h.run("frame");
		assertTrue(out.contains("renderer " + Host.DAMIEN + " texture=eltzwrightimitator:textures/entities/eltzwright_imitator.png shadow=0.500"), String.join("\n", out));
		// Pitch -30 and net yaw 40 - 10 = 30 degrees, in radians.
		assertEquals("bone Head rot=-0.524 0.524 0.000", out.get(out.size() - 1));
	}
}

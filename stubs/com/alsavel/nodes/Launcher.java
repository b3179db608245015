package com.alsavel.nodes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game on the Device stand-in and plays the user's actions, one a line, from the file
 * or the ';'-separated list in the system property "actions", printing the state after each.
 * With "progress" set to N, the phone's storage holds the tutorial and levels 1 to N as won.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void play() throws Exception {
		String actions = System.getProperty("actions", "");
		List<String> lines = Files.isRegularFile(Path.of(actions)) ? Files.readAllLines(Path.of(actions))
				: Arrays.asList(actions.split(";"));
		Device.saveProgress(Integer.getInteger("progress", -1));
		Device device = new Device(480, 800);
		device.frame();
		System.out.println("> start\n" + device.describe());
		for (String line : lines) {
			if (line.isBlank() || line.trim().startsWith("#")) continue;
			device.act(line);
			System.out.println("> " + line.trim() + "\n" + device.describe());
		}
	}
}

/*
 * Tests SshInjector.createLauncher. Launcher scripts are numbered "ssh-N.sh" from 0, each new one
 * takes the lowest free number, and asking for one when every number is taken fails. The tests
 * also check that a launcher passes on the exit code of the command it wraps.
 */
package norterex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SshInjectorTest {
	/**
	 * Launchers take the first free number, up to norterex.script.maxCount (3 in the tests).
	 */
	@Test
	public void scriptFilesTakeTheFirstFreeNumberUpToTheLimit() throws Exception {
		final File dir = Files.createTempDirectory("launcher").toFile();
		// In a fresh folder, three calls take the numbers 0, 1 and 2 in order.
		for (int i = 0; i < 3; i++) {
			assertEquals("ssh-" + i + ".sh", SshInjector.createLauncher("ssh", dir, null, Collections.singletonList("true")).getName());
		}
		// Freeing number 1 while 0 and 2 stay means the next launcher must reuse 1 and not go on
		// to 3.
		assertTrue(new File(dir, "ssh-1.sh").delete());
		assertEquals("ssh-1.sh", SshInjector.createLauncher("ssh", dir, null, Collections.singletonList("true")).getName());
		// All three numbers are taken now, so this call has to fail, and the cause's message
		// reports the number of tries and the property that sets the limit.
		try {
			SshInjector.createLauncher("ssh", dir, null, Collections.singletonList("true"));
			fail();
		} catch (final InjectorException e) {
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("tried 3 times") && e.getCause().getMessage().contains("norterex.script.maxCount"));
		}
		// The failed call left no extra file in the folder.
		assertEquals(Arrays.asList("ssh-0.sh", "ssh-1.sh", "ssh-2.sh"), Arrays.asList(dir.list()).stream().sorted().toList());
	}

	@Test
	public void launcherEndsWithTheExitCodeOfItsCommand() throws Exception {
		final File script = SshInjector.createLauncher("ssh", Files.createTempDirectory("launcher").toFile(), null, Arrays.asList("sh", "-c", "exit 3"));
		// The script is run directly, and "exit 3" in the wrapped command has to come out as the
		// script's own exit code.
		assertEquals(3, new ProcessBuilder(script.getPath()).start().waitFor());
	}
}

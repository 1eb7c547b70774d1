package norterex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class SshClientChooserTest {
	@Test
	public void preselectsBundledClientOnlyWithoutSystemSshFolder() throws Exception {
		final String home = System.getProperty("user.home");
		final File dir = Files.createTempDirectory("home").toFile();
		final Shell shell = new Shell(GuiTestSupport.display());
		try {
			System.setProperty("user.home", dir.getPath());
			final SshClientChooser withoutSsh = new SshClientChooser();
			withoutSsh.createControl(shell);
			assertTrue(withoutSsh.isBundledSelected());

			assertTrue(new File(dir, ".ssh").mkdir());
			final SshClientChooser withSsh = new SshClientChooser();
			withSsh.createControl(shell);
			assertFalse(withSsh.isBundledSelected());
			withSsh.select(true);
			assertTrue(withSsh.isBundledSelected());
		} finally {
			System.setProperty("user.home", home);
			shell.dispose();
		}
	}
}

/*
 * Writes launcher script contents into a given target file.
 */
package norterex;

import java.io.File;
import java.io.IOException;

public interface ScriptWriter {
	void writeTo(File target) throws IOException;
}

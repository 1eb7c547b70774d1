/*
 * Single-method factory that turns a key file into a KeyFileAuth.
 */
package norterex;

import java.io.File;

public interface KeyFileFactory {

	KeyFileAuth create(File keyFile);

}

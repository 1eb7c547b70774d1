/*
 * Copies a bundled askpass script resource into the given file, reading and writing it as
 * ISO-8859-1 and converting line endings to Unix form, so the file can serve as a launcher script.
 */
package norterex;

import java.io.File;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

class AskPassScriptWriter
implements ScriptWriter {
    final URL scriptUrl;
    final ScriptSshClient owner;

    AskPassScriptWriter(ScriptSshClient owner, URL scriptUrl) {
        this.owner = owner;
        this.scriptUrl = scriptUrl;
    }

    @Override
    public void writeTo(@NotNull File script) {
        if (script == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        ResourceCopier.copy(this.scriptUrl, script, "ISO-8859-1", "ISO-8859-1", LineEndings.UNIX);
    }
}

package norterex;

import java.util.List;

import org.tmatesoft.svn.core.ISVNLogEntryHandler;
import org.tmatesoft.svn.core.SVNLogEntry;

/**
 * Adds every log entry to the list as it arrives, in the order the handler is called.
 */
class LogEntryCollector
    implements ISVNLogEntryHandler
{
    final SvnWcClient client;
    final List zipped;

    LogEntryCollector(SvnWcClient client, List zipped)
    {
        this.client = client;
        this.zipped = zipped;
    }

    public void handleLogEntry(SVNLogEntry entry)
    {
        zipped.add(new RevisionData(entry));
    }
}

/*
 * SVNKit log handler that wraps each entry it receives in a RevisionData and appends it to the
 * list passed in by the caller.
 */
package norterex;

import java.util.List;

import org.tmatesoft.svn.core.ISVNLogEntryHandler;
import org.tmatesoft.svn.core.SVNLogEntry;

class LogEntryCollector
    implements ISVNLogEntryHandler
{
    final SvnWcClient client;
    final List entries;

    LogEntryCollector(SvnWcClient client, List entries)
    {
        this.client = client;
        this.entries = entries;
    }

    public void handleLogEntry(SVNLogEntry entry)
    {
        entries.add(new RevisionData(entry));
    }
}

/*
 * Builds one debug log message from a list of revision records. The message starts with the
 * sendCopyFrom flag, then shows each RevisionData entry between "======" markers, with its
 * revision written as "r" followed by the number and then its data. Only sendCopyFrom and
 * logEntries are read by dump; the client, revision, repository and range fields are stored but
 * not used there.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

class LogDump
{
    boolean sendCopyFrom;
    final long revision;
    final SvnRepository repository;
    private final List logEntries;
    public RevisionRange range;
    final SvnWcClient client;

    LogDump(SvnWcClient client, boolean sendCopyFrom, long revision, SvnRepository repository, List logEntries, RevisionRange range)
    {
        this.client = client;
        this.sendCopyFrom = sendCopyFrom;
        this.revision = revision;
        this.repository = repository;
        this.logEntries = logEntries;
        this.range = range;
    }

    public void dump()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("sendCopyFrom=");
        stringbuilder.append(sendCopyFrom);
        stringbuilder.append('\n');
        for (Iterator iterator = logEntries.iterator(); iterator.hasNext();)
        {
            RevisionData entry = (RevisionData)iterator.next();
            stringbuilder.append("======");
            stringbuilder.append('\n');
            stringbuilder.append('r');
            stringbuilder.append(entry.getRevision());
            stringbuilder.append('\n');
            stringbuilder.append(entry.getData());
            stringbuilder.append("======");
            stringbuilder.append('\n');
        }

        Log.get().debug(stringbuilder.toString());
    }
}

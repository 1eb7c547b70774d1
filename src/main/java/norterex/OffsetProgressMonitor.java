package norterex;

/**
 * Forwards progress to another monitor, shifted by an offset. The one-element arrays are shared
 * with the caller as mutable cells. reportProgress sets completed[0], adds the base to both values
 * and stores the raw current value in total[0]. For example, with a base of 100, reportProgress(5,
 * 10) forwards (105, 110) and sets total[0] to 5. Events and finish pass through unchanged.
 */
class OffsetProgressMonitor implements ProgressMonitor {
    final boolean[] completed;
    final ProgressMonitor monitor;
    final long[] baseProgressMonitorProgress;
    final long[] total;
    final SvnWcClient client;

    OffsetProgressMonitor(SvnWcClient client, boolean completed[], ProgressMonitor monitor, long baseProgressMonitorProgress[], long total[])
    {
        this.client = client;
        this.completed = completed;
        this.monitor = monitor;
        this.baseProgressMonitorProgress = baseProgressMonitorProgress;
        this.total = total;
    }

    public void reportProgress(long current, long max)
    {
        completed[0] = true;
        monitor.reportProgress(baseProgressMonitorProgress[0] + current, baseProgressMonitorProgress[0] + max);
        total[0] = current;
    }

    public void reportEvent(long currentProgress, String message, boolean flag, SvnEvent event, long currentIteration)
    {
        monitor.reportEvent(currentProgress, message, flag, event, currentIteration);
    }

    public void finish()
    {
        monitor.finish();
    }
}

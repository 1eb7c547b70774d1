package norterex;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

import com.syntevo.shared.gui.Gui;

final class ProcessStatus
extends StatusNode {
    private static final Image pendingIcon = StatusIcons.getPendingIcon();
    private static final Image runningIcon = StatusIcons.getRunningIcon();
    private static final Image doneIcon = StatusIcons.getDoneIcon();
    private final List outputLines = new ArrayList();
    private final List pendingLines = new LinkedList();
    private final ProcessInfo owner;
    final ProgressHandle progressHandle;
    private String message;
    private boolean failed;
    private boolean running;
    private long startTime;

    public ProcessStatus(ProcessInfo owner, ProgressHandle progressHandle) {
        this.owner = owner;
        this.progressHandle = progressHandle;
    }

    @Override
    public synchronized Image getIcon() {
        // A startTime of 0 means complete has not been called yet.
        if (this.startTime == 0L) {
            return Icons.getWaitIcon();
        }
        if (this.failed) {
            return pendingIcon;
        }
        if (this.running) {
            return runningIcon;
        }
        return doneIcon;
    }

    @Override
    public synchronized String getDescription() {
        StringBuilder text = new StringBuilder();
        text.append(this.owner.getName());
        if (this.message != null) {
            text.append(": ");
            text.append(this.message);
        }
        return text.toString();
    }

    public synchronized long getStartTime() {
        return this.startTime;
    }

    public synchronized void setMessage(String message) {
        this.message = message;
    }

    /**
     * Moves buffered output into the child nodes, keeping at most 100 lines. Example: 90 pending
     * plus 30 new gives 120, so the 20 oldest are dropped. A truncation node is inserted at index
     * 0 once, when lines are first dropped. Afterwards every line node is rebound to its line,
     * because dropping lines shifts which line each node shows.
     */
    public synchronized void flushOutput(ProgressHandle progress) {
        progress.begin();
        try {
            this.pendingLines.addAll(this.outputLines);
            this.outputLines.clear();
            boolean reloadIfNeeded = false;
            // keep at most 100 lines; a truncation node at the top marks dropped ones
            while (this.pendingLines.size() > 100) {
                if (this.getChildCount() == 0 || !(this.getChild(0) instanceof TruncationNode)) {
                    reloadIfNeeded = true;
                }
                this.pendingLines.remove(0);
            }
            for (int i = this.getChildCount(); i < this.pendingLines.size(); ++i) {
                this.addChild(new OutputLineNode((OutputLine)this.pendingLines.get(i)));
            }
            if (reloadIfNeeded) {
                this.insertChild(0, new TruncationNode());
            }
            // Any truncation node is removed from the copy so the remaining nodes line up one to
            // one with pendingLines.
            List chidLines = new ArrayList(((TreeNode)this).getChildren());
            if (!chidLines.isEmpty() && chidLines.get(0) instanceof TruncationNode) {
                chidLines.remove(0);
            }
            Assert.check(this.pendingLines.size() == chidLines.size());
            for (int i = 0; i < this.pendingLines.size(); ++i) {
                OutputLineNode containerLine = (OutputLineNode)chidLines.get(i);
                containerLine.setLine((OutputLine)this.pendingLines.get(i));
            }
        }
        finally {
            progress.end();
        }
    }

    /**
     * May be called only once, while startTime is still 0. A non-zero startTime later switches the
     * icon away from the wait icon. Newlines become spaces so the description stays on one line.
     * The UI update is posted after the lock is released.
     */
    public void complete(String message, boolean running) {
        synchronized (this) {
            Assert.check(this.startTime == 0L);
            if (message != null) {
                this.message = message.replace('\n', ' ');
            }
            this.failed |= running;
            this.startTime = System.currentTimeMillis();
        }
        Gui.asyncExec(new ProcessStatusUpdater(this));
    }

    public boolean isFailed() {
        return this.failed;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Sticky: once true, later false calls do not reset it.
     */
    public synchronized void setRunning(boolean running) {
        this.running |= running;
    }

    /**
     * Any error line also sets the running flag, and that flag never goes back to false.
     */
    public synchronized void addLine(String line, boolean error) {
        this.running |= error;
        this.outputLines.add(new OutputLine(line, error));
    }

    /**
     * Must run on the UI thread; it also refreshes the parent group so the group's summary follows
     * this node.
     */
    final void finish() {
        Gui.checkUiThread();
        markChanged();
        TreeNode parent = this.getParent();
        if (parent instanceof ProcessGroupNode) {
            ((ProcessGroupNode)parent).refresh();
        }
    }
}

package norterex;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

import com.syntevo.shared.gui.Gui;

final class ProcessStatus
extends StatusNode {
    private static final Image failedIcon = StatusIcons.getFailedIcon();
    private static final Image errorOutputIcon = StatusIcons.getErrorOutputIcon();
    private static final Image doneIcon = StatusIcons.getDoneIcon();
    private final List newLines = new ArrayList();
    private final List lines = new LinkedList();
    private final ProcessInfo owner;
    final ProgressHandle progressHandle;
    private String message;
    private boolean failed;
    private boolean errorOutput;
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
            return failedIcon;
        }
        if (this.errorOutput) {
            return errorOutputIcon;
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
     * Moves buffered output into the child nodes, keeping at most 100 lines. Example: 90 kept
     * plus 30 new gives 120, so the 20 oldest are dropped. A truncation node is inserted at index
     * 0 once, when lines are first dropped. Afterwards every line node is rebound to its line,
     * because dropping lines shifts which line each node shows.
     */
    public synchronized void flushOutput(ProgressHandle progress) {
        progress.begin();
        try {
            this.lines.addAll(this.newLines);
            this.newLines.clear();
            boolean truncated = false;
            // keep at most 100 lines; a truncation node at the top marks dropped ones
            while (this.lines.size() > 100) {
                if (this.getChildCount() == 0 || !(this.getChild(0) instanceof TruncationNode)) {
                    truncated = true;
                }
                this.lines.remove(0);
            }
            for (int i = this.getChildCount(); i < this.lines.size(); ++i) {
                this.addChild(new OutputLineNode((OutputLine)this.lines.get(i)));
            }
            if (truncated) {
                this.insertChild(0, new TruncationNode());
            }
            // Any truncation node is removed from the copy so the remaining nodes line up one to
            // one with lines.
            List childLines = new ArrayList(this.getChildren());
            if (!childLines.isEmpty() && childLines.get(0) instanceof TruncationNode) {
                childLines.remove(0);
            }
            Assert.check(this.lines.size() == childLines.size());
            for (int i = 0; i < this.lines.size(); ++i) {
                OutputLineNode lineNode = (OutputLineNode)childLines.get(i);
                lineNode.setLine((OutputLine)this.lines.get(i));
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
    public void complete(String message, boolean failed) {
        synchronized (this) {
            Assert.check(this.startTime == 0L);
            if (message != null) {
                this.message = message.replace('\n', ' ');
            }
            this.failed |= failed;
            this.startTime = System.currentTimeMillis();
        }
        Gui.asyncExec(new ProcessStatusUpdater(this));
    }

    public boolean isFailed() {
        return this.failed;
    }

    public boolean hasErrorOutput() {
        return this.errorOutput;
    }

    /**
     * Sticky: once true, later false calls do not reset it.
     */
    public synchronized void setErrorOutput(boolean errorOutput) {
        this.errorOutput |= errorOutput;
    }

    /**
     * Any error line sets the error output flag, and that flag never goes back to false.
     */
    public synchronized void addLine(String line, boolean error) {
        this.errorOutput |= error;
        this.newLines.add(new OutputLine(line, error));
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

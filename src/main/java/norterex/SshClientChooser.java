/*
 * Builds a radio panel with two options, the system SSH client and the bundled one, each followed
 * by a wrapping hint text. createControl must run before the other methods, since it creates both
 * choices. It preselects the system client when the system SSH directory exists and the bundled
 * client otherwise. apply attaches one listener to both choices, while select and
 * isBundledSelected set and read the current choice.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.syntevo.dvcs.transport.ssh.SshPaths;
import com.syntevo.shared.gui.Gui;
import com.syntevo.shared.gui.Labels;
import com.syntevo.shared.gui.RadioGroup;
import com.syntevo.shared.gui.Widgets;

public final class SshClientChooser {
    /**
     * Null until createControl runs, like bundledChoice.
     */
    private RadioChoice systemChoice;
    private RadioChoice bundledChoice;

    public boolean isBundledSelected() {
        return this.bundledChoice.isSelected();
    }

    public Control getSelectedControl() {
        // Falls back to the system control whenever the bundled choice is not selected.
        return this.bundledChoice.isSelected() ? this.bundledChoice.getControl() : this.systemChoice.getControl();
    }

    public void select(boolean forBundledClient) {
        if (forBundledClient) {
            this.bundledChoice.select();
        } else {
            this.systemChoice.select();
        }
    }

    public Control createControl(Composite parent) {
        Composite answer = Widgets.createComposite(parent);
        RadioGroup group = new RadioGroup();
        this.systemChoice = new RadioChoice(SshClientTexts.getSystemLabel(), group, answer);
        this.bundledChoice = new RadioChoice(SshClientTexts.getBundledLabel(), group, answer);
        // Example: with the system SSH directory present, the system option starts selected;
        // without it, the bundled option does.
        if (SshPaths.getSystemSshDir().exists()) {
            this.systemChoice.select();
        } else {
            this.bundledChoice.select();
        }
        // The rows alternate content and gaps: row 0 holds the system choice, row 2 its
        // description, row 4 the bundled choice and row 6 its description, matching the place
        // calls below.
        FormLayouter layout = new FormLayouter(answer);
        layout.defineColumns();
        layout.addFirstChoiceRow();
        layout.addGap();
        layout.addTextRow();
        layout.addGap();
        layout.addChoiceRow();
        layout.addGap();
        layout.addTextRow();
        layout.addGap();
        // The choices start in column 0 and the descriptions in column 1, which sets each
        // description in under its choice.
        layout.place(this.systemChoice.getControl(), 0, 0, 1, 2, true, true, true, false);
        layout.place(Labels.createWrappingLabel(SshClientTexts.getSystemDescription(), Gui.getTheme().getHintColor(), answer), 2, 1);
        layout.place(this.bundledChoice.getControl(), 4, 0, 1, 2, true, true, true, false);
        layout.place(Labels.createWrappingLabel(SshClientTexts.getBundledDescription(), Gui.getTheme().getHintColor(), answer), 6, 1);
        return answer;
    }

    public void apply(ChoiceListener config) {
        this.systemChoice.addListener(config);
        this.bundledChoice.addListener(config);
    }
}

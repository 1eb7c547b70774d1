/*
 * Places controls in a one-column SWT GridLayout by logical row. The add calls define rows in
 * order, addGap adds vertical space above the next row, and place sets each control's grid data
 * and reorders the parent's children by row. A row must be defined before controls are placed in
 * it, because place looks up that row's gap by index.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Lays out controls in defined rows of two columns: the second column is indented below a choice.
 * Gap rows add space above the next row.
 */
final class FormLayouter {
	private static final int GAP = 4;
	private static final int INDENT = 20;

	private final Composite parent;
	private final List<Integer> gapsAbove = new ArrayList<>();
	private int pendingGap;

	FormLayouter(final Composite parent) {
		this.parent = parent;
	}

	void defineColumns() {
		parent.setLayout(new GridLayout(1, false));
	}

	void addFirstChoiceRow() {
		addRow();
	}

	void addChoiceRow() {
		addRow();
	}

	void addTextRow() {
		addRow();
	}

	void addGap() {
		// A gap occupies an index in the row list, so the row numbers given to place count gaps as
		// well.
		gapsAbove.add(-1);
		// Consecutive gaps add up: two gaps put 8 pixels above the next row.
		pendingGap += GAP;
	}

	void place(final Control control, final int row, final int column) {
		place(control, row, column, 1, 1, true, false, true, false);
	}

	/**
	 * Places the control in its row, after the controls of the rows above it.
	 */
	void place(final Control control, final int row, final int column, final int rowSpan, final int columnSpan,
			final boolean fillHorizontal, final boolean fillVertical, final boolean grabHorizontal, final boolean grabVertical) {
		final GridData data = new GridData(fillHorizontal ? SWT.FILL : SWT.BEGINNING, fillVertical ? SWT.FILL : SWT.CENTER,
				grabHorizontal, grabVertical, 1, rowSpan);
		// A column past the first is only indented by 20 pixels and given a width hint of 400; it
		// does not get a grid column of its own.
		data.horizontalIndent = column > 0 ? INDENT : 0;
		data.verticalIndent = gapsAbove.get(row);
		data.widthHint = column > 0 ? 400 : SWT.DEFAULT;
		control.setLayoutData(data);
		// The row is stored on the control under this class's name, so the reordering below can
		// find it.
		control.setData(FormLayouter.class.getName(), row);
		Control previous = null;
		// Children are moved into row order, keeping their current order within a row, because
		// GridLayout fills its cells in child order; untagged children end up after the tagged
		// ones.
		for (int r = 0; r < gapsAbove.size(); r++) {
			for (final Control child : parent.getChildren()) {
				if (Integer.valueOf(r).equals(child.getData(FormLayouter.class.getName()))) {
					if (previous == null) {
						child.moveAbove(null);
					} else {
						child.moveBelow(previous);
					}
					previous = child;
				}
			}
		}
	}

	private void addRow() {
		// The pending gap becomes this row's top indent and is then reset.
		gapsAbove.add(pendingGap);
		pendingGap = 0;
	}
}

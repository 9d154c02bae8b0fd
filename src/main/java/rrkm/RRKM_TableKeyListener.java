/*
 * Lets a user grow an input table from the keyboard: each Enter press commits an open cell edit,
 * adds an empty row unless the last row is blank, then may move the selection to column 0. Both
 * steps use row and column counts taken at the press, before any row is added.
 */
package rrkm;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

/**
 * Dieser Listener gehoert zu einer Tabelle in der Eingabe. Durch Druecken von 'Enter' wird eine neue Zeile angelegt.
 */
public class RRKM_TableKeyListener implements KeyListener {

	private DefaultTableModel tm;
	private JTable table;
	private int colCount;
	private int rowCount;

	public RRKM_TableKeyListener(JTable table) {
		this.table = table;
		this.tm = (DefaultTableModel) table.getModel();
	}

	public void keyPressed(KeyEvent k) {
		colCount = tm.getColumnCount();
		rowCount = tm.getRowCount();
		// Der Anwender drueckt 'Enter'
		if (k.getKeyCode() == KeyStroke.getKeyStroke("ENTER").getKeyCode()) {
			addLine();
			changeFocus();
		}
	}

	public void keyReleased(KeyEvent k) {
	}

	public void keyTyped(KeyEvent k) {
	}

	private void addLine() {
		boolean lastEmpty = true;
		// Wenn die Tabelle editiert wird
		if (table.isEditing()) {
			// Speichere letzte Zelle
			table.getCellEditor().stopCellEditing();
		}
		// With one row or none a row is always added; otherwise only when some cell of the last
		// row holds a non-null value, so repeated Enter presses on a blank last row add nothing.
		if (rowCount > 1) {
			for (int i = 0; i < colCount; i++) {
				if (tm.getValueAt(rowCount - 1, i) != null) {
					lastEmpty = false;
				}
			}
		} else {
			tm.addRow(new String[colCount]);
			return;

		}
		if (!lastEmpty) {
			tm.addRow(new String[colCount]);
		}
		return;

	}

	private void changeFocus() {
		if (colCount > 1 && table.getSelectedColumn() == colCount - 1 && table.getSelectedRow() == rowCount - 1) {
			int lastRow = rowCount - 1;
			if (table.getValueAt(lastRow, colCount - 1) != null && table.getValueAt(lastRow, 0) == null)
				table.changeSelection(lastRow - 1, 0, false, false);
			else
				table.changeSelection(lastRow, 0, false, false);
		}
	}
}

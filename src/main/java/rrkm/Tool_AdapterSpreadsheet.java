package rrkm;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

/**
 * Dieser Adapter gehoert zu einer Tabelle in der Eingabe. Strg+C und Strg+V kopieren Zellen als
 * Text (Tab zwischen Zellen, Zeilenumbruch nach jeder Zeile) mit einer Tabellenkalkulation.
 */
public class Tool_AdapterSpreadsheet implements ActionListener {

	private JTable table;
	private DefaultTableModel tm;
	private Clipboard system;

	public Tool_AdapterSpreadsheet(JTable table) {
		this.table = table;
		this.tm = (DefaultTableModel) table.getModel();
		system = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Replaces the table's own Ctrl+C and Ctrl+V bindings.
		table.registerKeyboardAction(this, "Copy",
				KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "Paste",
				KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_FOCUSED);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("Copy")) {
			copy();
		} else if (e.getActionCommand().equals("Paste")) {
			paste();
		}
	}

	// Schreibt die markierten Zellen in die Zwischenablage
	private void copy() {
		StringBuffer buffer = new StringBuffer();
		int[] cols = table.getSelectedColumns();
		for (int row : table.getSelectedRows()) {
			for (int j = 0; j < cols.length; j++) {
				Object value = table.getValueAt(row, cols[j]);
				// An empty cell is copied as empty text, not as "null".
				buffer.append(value == null ? "" : value);
				buffer.append(j == cols.length - 1 ? "\n" : "\t");
			}
		}
		StringSelection content = new StringSelection(buffer.toString());
		system.setContents(content, content);
	}

	// Schreibt den Text der Zwischenablage ab der ersten markierten Zelle in die Tabelle
	private void paste() {
		String text;
		try {
			text = (String) system.getData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			return;
		}
		// A cell being edited would overwrite its pasted value when editing stops.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		int startRow = Math.max(table.getSelectedRow(), 0);
		int startCol = Math.max(table.getSelectedColumn(), 0);
		String[] rows = text.split("\n");
		for (int i = 0; i < rows.length; i++) {
			// Rows past the end are added, so the whole pasted column lands.
			if (startRow + i >= tm.getRowCount()) {
				tm.addRow(new String[tm.getColumnCount()]);
			}
			String[] cells = rows[i].split("\t");
			// Cells past the last column are dropped.
			for (int j = 0; j < cells.length && startCol + j < tm.getColumnCount(); j++) {
				tm.setValueAt(cells[j], startRow + i, startCol + j);
			}
		}
	}
}

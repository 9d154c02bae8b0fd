/*
 * Lists the calculation results as a read-only table and exports them. setResultVector clears the
 * table and fills it row by row from the five result series. The copy button writes the rows
 * tab-separated to the system clipboard, and the save button writes them semicolon-separated to a
 * chosen file. Every method fetches the table model afresh from table_output, since the
 * constructor replaces the model after the tm field was first set.
 */
package rrkm;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Dieses Panel zeigt das Ergebnis in der Tabelle an
 */
public class Tab_Tabular_Output_Panel extends JPanel {
	private static final long serialVersionUID = -2463010904557133557L;

	private JTable table_output = new JTable();
	private DefaultTableModel tm = (DefaultTableModel) table_output.getModel();
	
	private Clipboard system;
	private StringSelection content;

	public Tab_Tabular_Output_Panel(RRKM_Control control) {

		GridBagLayout gbl_panel_tab_output = new GridBagLayout();
		gbl_panel_tab_output.columnWeights = new double[]{0.0, 0.0};
		gbl_panel_tab_output.rowWeights = new double[]{0.0, 0.0, 0.0};
		setLayout(gbl_panel_tab_output);
		table_output.setCellSelectionEnabled(false);
		table_output.setColumnSelectionAllowed(false);
		table_output.setModel(new DefaultTableModel(
				new Object[][]{
				},
				new String[]{
						"Energy", "Density of States (reac)", "Density of States (trans)", "Sum of States (trans)", "k(E)"
				}
		) {
			private static final long serialVersionUID = -6282319667397023239L;

			// Returning false for every cell keeps the results from being edited in place.
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		});

		JScrollPane scrollPane = new JScrollPane(table_output);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(15, 15, 15, 15);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.weighty = 1.0;
		gbc_scrollPane.gridheight = 2;
		gbc_scrollPane.weightx = 1.0;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		add(scrollPane, gbc_scrollPane);

		JButton button_copyToClipboard = new JButton("Copy to Clipboard");
		button_copyToClipboard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setSystemClipboard();
			}
		});

		GridBagConstraints gbc_button_copyToClipboard = new GridBagConstraints();
		gbc_button_copyToClipboard.insets = new Insets(0, 0, 15, 15);
		gbc_button_copyToClipboard.fill = GridBagConstraints.HORIZONTAL;
		gbc_button_copyToClipboard.anchor = GridBagConstraints.SOUTH;
		gbc_button_copyToClipboard.weighty = 1.0;
		gbc_button_copyToClipboard.gridx = 1;
		gbc_button_copyToClipboard.gridy = 0;
		add(button_copyToClipboard, gbc_button_copyToClipboard);

		JButton button_saveAs = new JButton("Save As...");
		button_saveAs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser filechooser = new JFileChooser();
				// The default file name comes from the molecule name, so this panel must sit
				// directly in a Tabs_TabbedPane when the button is used, or the cast fails.
				filechooser.setSelectedFile(new File(((Tabs_TabbedPane) getParent()).getMolName()
				                                     + "_outputData.csv"));
				int choice = filechooser.showSaveDialog(getParent());
				if (choice == JFileChooser.APPROVE_OPTION && filechooser.getSelectedFile() != null) {
					// On an empty table no text is written, but the writer has already created or
					// emptied the chosen file.
					try (FileWriter writer = new FileWriter(filechooser.getSelectedFile())) {
						String content = setOutputFileContent();
						if (content != null) {
							writer.write(content);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		GridBagConstraints gbc_button_saveAs = new GridBagConstraints();
		gbc_button_saveAs.insets = new Insets(0, 0, 15, 15);
		gbc_button_saveAs.fill = GridBagConstraints.BOTH;
		gbc_button_saveAs.gridx = 1;
		gbc_button_saveAs.gridy = 1;
		add(button_saveAs, gbc_button_saveAs);
	}

	/**
	 * Expects the five series in the order of RRKM_Control.getResult, each as long as the energy
	 * series; energyStart only filters rows and is not rounded.
	 */
	public void setResultVector(Vector<Vector<Double>> resultVector, double energyStart, double energyStep, double energyThreshold) {

		// Loesche alte Daten aus der Tabelle
		cleanOutputTable();

		// Step and threshold are truncated to whole units, matching the integer energy grid where
		// an index equals its energy. A step below 1 is taken as 1.
		int step = Math.max(1, (int) energyStep);
		int shift = (int) energyThreshold;

		// Rows run over indices 0, step, 2*step and so on, skipping those below energyStart; with
		// start 12 and step 5 the first row shown is energy 15, not 12.
		for (int i = 0; i < resultVector.get(0).size(); i = i + step) {
			if (!(resultVector.get(0).get(i) < energyStart)) {

				Vector<Double> rowData = new Vector<Double>();

				// Wenn nicht, dann fuege Zeile hinzu
				// (Energie, Density of States (reac), Density of States (trans), Sum of
				// States (trans), k(E))
				// ( 0, 1, 2, 3, 4 )
				rowData.add(resultVector.get(0).get(i));
				rowData.add(resultVector.get(1).get(i));
				// Transition values are read shift places lower, as in the rate calculation. With
				// threshold 100, row 150 shows the transition values at 50, while row 50 asks for
				// index -50, which the Vector rejects, so both transition columns show 0.
				try {
					rowData.add(resultVector.get(2).get(i - shift));
				} catch (ArrayIndexOutOfBoundsException e) {
					rowData.add(0.);
				}
				try {
					rowData.add(resultVector.get(3).get(i - shift));
				} catch (ArrayIndexOutOfBoundsException e) {
					rowData.add(0.);
				}
				rowData.add(resultVector.get(4).get(i));

				// Schreibe Zeile in die Tabelle
				addResultLine(rowData);
			}
		}
	}

	// Methode, welche die Ergebnisse in die Tabelle schreibt
	private void addResultLine(Vector<Double> rowData) {
		tm = getOutputTableModel();
		tm.addRow(rowData);
	}

	// Getter um den aktuellen Inhalt der Tabelle zu erhalten
	private DefaultTableModel getOutputTableModel() {
		return (DefaultTableModel) table_output.getModel();
	}

	// Loescht alle Inhalte der Tabelle
	private void cleanOutputTable() {
		// Setting the row count to 0 drops all old rows before a new result is listed.
		tm = getOutputTableModel();
		tm.setRowCount(0);
	}
	
	/**
	 * Ruft die Inhalte der Tabelle ab und kopiert diese in die Zwischenablage
	 */
	private void setSystemClipboard() {
		tm = getOutputTableModel();
		int rowCount = tm.getRowCount();
		int colCount = tm.getColumnCount();
		StringBuffer buffer = new StringBuffer();
		// With no rows the clipboard is left untouched.
		if (rowCount == 0) {
			return;
		}
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colCount; j++) {
				// Each cell, the last one included, is followed by a tab, and each row ends with a
				// newline.
				buffer.append(table_output.getValueAt(i, j) + "\t");
				if (j == colCount - 1) {
					buffer.append("\n");
				}
			}
		}
		content = new StringSelection(buffer.toString());
		system = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The selection serves as its own clipboard owner.
		system.setContents(content, content);
	}

	private String setOutputFileContent() {
		tm = getOutputTableModel();
		int rowCount = tm.getRowCount();
		int colCount = tm.getColumnCount();
		StringBuffer buffer = new StringBuffer();
		if (rowCount == 0) {
			return null;
		}
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colCount; j++) {
				// Same layout as the clipboard text but with semicolons and the platform line
				// separator; an empty table gives null, which the save action checks for.
				buffer.append(table_output.getValueAt(i, j) + ";");
				if (j == colCount - 1) {
					buffer.append(System.getProperty("line.separator"));
				}
			}
		}
		return buffer.toString();
	}
}

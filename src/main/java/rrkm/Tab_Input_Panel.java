/*
 * A Swing panel that gathers the inputs for one calculation: a molecule name, two one-column
 * frequency tables and six energy fields. On Calculate, validate_input parses the tables into two
 * vectors and the energy fields into private fields, showing an HTML error dialog if any check
 * fails. start_calc then passes these values to control.calc and polls control.getCalcStatus every
 * 100 ms with a Swing Timer. When the status is true, it hands the result to the tabular and
 * graphical output panels and selects the tabular tab. open and saveInputAs round-trip the raw
 * field and cell text through a JDOM XML document.
 */
package rrkm;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Must be added directly to a JTabbedPane that also holds the tabular output panel, because the
 * result callback in start_calc casts getParent() to JTabbedPane and selects that panel.
 */
public class Tab_Input_Panel extends JPanel {

	private static final long serialVersionUID = -1859217481264915128L;
	/**
	 * Receives the validated input through calc, and is later polled through getCalcStatus and
	 * getResult.
	 */
	private RRKM_Control control;

	private JPanel panel_molName;
	private JTextField textField_molName;
	private JPanel panel_hint;
	private JPanel panel_reacFreq;
	private JTable table_reactantHarmonicFrequencies = new JTable();
	/**
	 * Cached model of the reactant table; the insert and remove buttons and validate_table work on
	 * this reference.
	 */
	private DefaultTableModel tm_reac;
	/**
	 * Refilled by validate_input with each non-negative reactant frequency, in table order, and
	 * then passed to control.calc.
	 */
	private Vector<Double> vec_reacHarmFreq = new Vector<Double>();
	private JLabel label_numberOfHarmonic;

	private JPanel panel_tranFreq;
	private JTable table_transitionStateFrequencies = new JTable();
	private DefaultTableModel tm_tran;
	private Vector<Double> vec_tranStateFreq = new Vector<Double>();
	private JLabel label_numberOfTransition;

	private JPanel panel_energy;
	private Tab_Tabular_Output_Panel panel_tab_output;
	private Tab_Graphical_Output_Panel panel_graph_output;
	/**
	 * The same array is handed to every RRKM_EnergyCaretListener, so each listener can reach all
	 * six fields. Index 3 is never parsed by validate_input.
	 */
	JTextField energy[] = { new JTextField(), new JTextField(),
			new JTextField(), new JTextField(), new JTextField(),
			new JTextField() };

	// Energy[0]=EnergyStart | energy[1]=energyStep | energy[2]=energyEnd |
	// energy[3]=numberOfSteps
	// energy[4]=threshold | energy[5]=pathDegeneracy
	private JButton button_calculate = new JButton("Calculate!");

	// variables validated from input data
	private double energyStart, energyStep, energyEnd, energyThreshold;
	/**
	 * Parsed with Integer.parseInt, so text such as "2.0" is rejected as a failure.
	 */
	private int pathDegeneracy;
	/**
	 * Reset to true at the start of validate_input and set to false by any failed check, including
	 * the row checks in validate_table.
	 */
	boolean allowCalc;
	/**
	 * HTML list of failed checks, emptied and rebuilt on every validation and shown in the error
	 * dialog.
	 */
	StringBuffer failureText = new StringBuffer();

	/**
	 * A new Timer is created for each calculation; killTimer stops whichever one is current.
	 */
	private Timer getResultTimer;

	// result data
	private Vector<Vector<Double>> resultVector = new Vector<Vector<Double>>();

	/**
	 * Create the panel.
	 */

	// Constructor
	public Tab_Input_Panel(RRKM_Control control,
			Tab_Tabular_Output_Panel panel_tab_output,
			Tab_Graphical_Output_Panel panel_graph_output) {
		this.control = control;
		this.panel_tab_output = panel_tab_output;
		this.panel_graph_output = panel_graph_output;
		// The grid has two rows: molecule name and hint on top, and the reactant table, transition
		// table and energy column below.
		GridBagLayout gbl_panel_input = new GridBagLayout();
		gbl_panel_input.columnWeights = new double[] { 0.0, 0.0, 0.0 };
		gbl_panel_input.rowWeights = new double[] { 0.0, 0.0 };
		setLayout(gbl_panel_input);

		// Each init method builds one sub-panel and adds it to its own cell of this panel's grid.
		init_panel_molName();
		init_panel_hint();
		init_panel_reacFreq();
		init_panel_tranFreq();
		init_panel_energy();

	}



	private void init_panel_molName() {
		panel_molName = new JPanel();
		GridBagConstraints gbc_panel_molName = new GridBagConstraints();
		gbc_panel_molName.ipady = 15;
		gbc_panel_molName.ipadx = 15;
		gbc_panel_molName.fill = GridBagConstraints.BOTH;
		gbc_panel_molName.anchor = GridBagConstraints.NORTH;
		// Spans columns 0 and 1 of the top row, above both frequency tables.
		gbc_panel_molName.gridwidth = 2;
		gbc_panel_molName.gridx = 0;
		gbc_panel_molName.gridy = 0;
		add(panel_molName, gbc_panel_molName);
		GridBagLayout gbl_panel_molName = new GridBagLayout();
		gbl_panel_molName.columnWeights = new double[] { 0.0, 0.0 };
		gbl_panel_molName.rowWeights = new double[] { 0.0 };
		panel_molName.setLayout(gbl_panel_molName);

		JLabel label_nameOfMolecule = new JLabel("Name of Molecule:");
		GridBagConstraints gbc_label_nameOfMolecule = new GridBagConstraints();
		gbc_label_nameOfMolecule.ipadx = 10;
		gbc_label_nameOfMolecule.anchor = GridBagConstraints.EAST;
		gbc_label_nameOfMolecule.insets = new Insets(0, 15, 0, 0);
		gbc_label_nameOfMolecule.gridx = 0;
		gbc_label_nameOfMolecule.gridy = 0;
		panel_molName.add(label_nameOfMolecule, gbc_label_nameOfMolecule);
		label_nameOfMolecule.setHorizontalAlignment(SwingConstants.LEFT);

		textField_molName = new JTextField();
		GridBagConstraints gbc_textField_molName = new GridBagConstraints();
		gbc_textField_molName.weightx = 1.0;
		gbc_textField_molName.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_molName.gridx = 1;
		gbc_textField_molName.gridy = 0;
		panel_molName.add(textField_molName, gbc_textField_molName);
		textField_molName
				.setToolTipText("Type in the name of your molecule");
		textField_molName.setColumns(44);
	}

	private void init_panel_hint() {
		panel_hint = new JPanel();
		GridBagConstraints gbc_panel_hint = new GridBagConstraints();
		gbc_panel_hint.ipady = 15;
		gbc_panel_hint.ipadx = 15;
		gbc_panel_hint.fill = GridBagConstraints.BOTH;
		gbc_panel_hint.anchor = GridBagConstraints.NORTH;
		gbc_panel_hint.gridwidth = 2;
		// Starts at column 2, above the energy column.
		gbc_panel_hint.gridx = 2;
		gbc_panel_hint.gridy = 0;
		add(panel_hint, gbc_panel_hint);
		GridBagLayout gbl_panel_hint = new GridBagLayout();
		panel_hint.setLayout(gbl_panel_hint);

		// Names the unit assumed for every numeric input; no conversion is done anywhere in this
		// class.
		String label = "all input in cm\u207B\u00B9";

		JLabel label_hint = new JLabel(label);

		GridBagConstraints gbc_label_hint = new GridBagConstraints();
		gbc_label_hint.anchor = GridBagConstraints.EAST;
		gbc_label_hint.gridx = 0;
		gbc_label_hint.gridy = 0;
		panel_hint.add(label_hint, gbc_label_hint);
	}

	private void init_panel_reacFreq() {
		panel_reacFreq = new JPanel();
		GridBagConstraints gbc_panel_reacFreq = new GridBagConstraints();
		gbc_panel_reacFreq.insets = new Insets(0, 15, 0, 15);
		// Non-zero weights let the reactant panel take the extra width and height when the window
		// grows.
		gbc_panel_reacFreq.weighty = 1.0;
		gbc_panel_reacFreq.weightx = 1.0;
		gbc_panel_reacFreq.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_reacFreq.fill = GridBagConstraints.BOTH;
		gbc_panel_reacFreq.gridx = 0;
		gbc_panel_reacFreq.gridy = 1;
		add(panel_reacFreq, gbc_panel_reacFreq);
		GridBagLayout gbl_panel_reacFreq = new GridBagLayout();
		gbl_panel_reacFreq.columnWeights = new double[] { 0.0, 0.0 };
		gbl_panel_reacFreq.rowWeights = new double[] { 0.0, 0.0 };
		panel_reacFreq.setLayout(gbl_panel_reacFreq);

		JButton addReacHarmFreqLine = new JButton("insert line");
		addReacHarmFreqLine.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The listener reads the fields when it fires, so it always uses the current table
				// and model.
				insertLineBeforeSelected(table_reactantHarmonicFrequencies, tm_reac);
			}
		});

		GridBagConstraints gbc_addReacHarmFreqLine = new GridBagConstraints();
		gbc_addReacHarmFreqLine.gridx = 0;
		gbc_addReacHarmFreqLine.anchor = GridBagConstraints.WEST;
		gbc_addReacHarmFreqLine.gridy = 0;
		gbc_addReacHarmFreqLine.insets = new Insets(0,40,0,0);
		// Both buttons share grid cell (0,0); only their left insets of 40 and 110 place them side
		// by side.
		panel_reacFreq.add(addReacHarmFreqLine, gbc_addReacHarmFreqLine);

		JButton removeReacHarmFreqLine = new JButton("remove selected line");
		removeReacHarmFreqLine.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				removeSelectedLine(table_reactantHarmonicFrequencies, tm_reac);
			}
		});

		GridBagConstraints gbc_removeReacHarmFreqLine = new GridBagConstraints();
		gbc_removeReacHarmFreqLine.gridx = 0;
		gbc_removeReacHarmFreqLine.gridy = 0;
		gbc_removeReacHarmFreqLine.insets = new Insets(0,110,0,0);
		panel_reacFreq.add(removeReacHarmFreqLine, gbc_removeReacHarmFreqLine);


		// The model starts with one row holding a single null cell. validate_table and
		// removeSelectedLine keep at least one row, so the table never becomes empty through them.
		table_reactantHarmonicFrequencies.setModel(new DefaultTableModel(new Object[][]{new Object[1]},new String[] { "Reactant Harmonic Frequencies" }));
		tm_reac = (DefaultTableModel) table_reactantHarmonicFrequencies
				.getModel();

		// Commits a half-typed cell when the table loses focus, for example when Calculate is
		// clicked, so validate_input reads the typed value from the model.
		table_reactantHarmonicFrequencies.putClientProperty(
				"terminateEditOnFocusLost", Boolean.TRUE);
		table_reactantHarmonicFrequencies
				.addKeyListener(new RRKM_TableKeyListener(
						table_reactantHarmonicFrequencies));
		// Constructed only for its effect on the table; the instance is not stored.
		new Tool_AdapterSpreadsheet(table_reactantHarmonicFrequencies);
		JScrollPane scrollPane_reacHarmFreq = new JScrollPane(
				table_reactantHarmonicFrequencies);
		scrollPane_reacHarmFreq.setPreferredSize(new Dimension(180, 400));
		GridBagConstraints gbc_scrollPane_reacHarmFreq = new GridBagConstraints();
		gbc_scrollPane_reacHarmFreq.weightx = 1.0;
		gbc_scrollPane_reacHarmFreq.weighty = 1.0;
		gbc_scrollPane_reacHarmFreq.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_reacHarmFreq.anchor = GridBagConstraints.NORTH;
		gbc_scrollPane_reacHarmFreq.gridx = 0;
		gbc_scrollPane_reacHarmFreq.gridy = 1;

		panel_reacFreq.add(scrollPane_reacHarmFreq,
				gbc_scrollPane_reacHarmFreq);

		// Placeholder text of spaces reserves a row below the table.
		label_numberOfHarmonic = new JLabel("     ");
		GridBagConstraints gbc_label_numberOfHarmonic = new GridBagConstraints();
		gbc_label_numberOfHarmonic.anchor = GridBagConstraints.WEST;
		gbc_label_numberOfHarmonic.gridx = 0;
		gbc_label_numberOfHarmonic.gridy = 2;
		panel_reacFreq.add(label_numberOfHarmonic,
				gbc_label_numberOfHarmonic);

	}

	private void init_panel_tranFreq() {
		panel_tranFreq = new JPanel();
		GridBagConstraints gbc_panel_tranFreq = new GridBagConstraints();
		gbc_panel_tranFreq.weightx = 1.0;
		gbc_panel_tranFreq.anchor = GridBagConstraints.NORTH;
		gbc_panel_tranFreq.fill = GridBagConstraints.BOTH;
		gbc_panel_tranFreq.gridx = 1;
		gbc_panel_tranFreq.gridy = 1;
		add(panel_tranFreq, gbc_panel_tranFreq);
		GridBagLayout gbl_panel_tranFreq = new GridBagLayout();
		gbl_panel_tranFreq.columnWeights = new double[] { 0.0 };
		gbl_panel_tranFreq.rowWeights = new double[] { 0.0, 0.0 };
		panel_tranFreq.setLayout(gbl_panel_tranFreq);

		JButton addTranFreqLine = new JButton("insert line");
		addTranFreqLine.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				insertLineBeforeSelected(table_transitionStateFrequencies, tm_tran);
			}
		});

		GridBagConstraints gbc_addTranFreqLine = new GridBagConstraints();
		gbc_addTranFreqLine.gridx = 0;
		gbc_addTranFreqLine.anchor = GridBagConstraints.WEST;
		gbc_addTranFreqLine.gridy = 0;
		gbc_addTranFreqLine.insets = new Insets(0,40,0,0);
		panel_tranFreq.add(addTranFreqLine, gbc_addTranFreqLine);

		JButton removeTranFreqLine = new JButton("remove selected line");
		removeTranFreqLine.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				removeSelectedLine(table_transitionStateFrequencies, tm_tran);
			}
		});

		GridBagConstraints gbc_removeTranFreqLine = new GridBagConstraints();
		gbc_removeTranFreqLine.gridx = 0;
		gbc_removeTranFreqLine.gridy = 0;
		gbc_removeTranFreqLine.insets = new Insets(0,110,0,0);
		panel_tranFreq.add(removeTranFreqLine, gbc_removeTranFreqLine);


		// Replaces the JTable from the field initializer before any listener fires. The button
		// listeners read the field at click time, so they act on this instance.
		table_transitionStateFrequencies = new JTable();
		table_transitionStateFrequencies.setCellSelectionEnabled(true);
		table_transitionStateFrequencies.setColumnSelectionAllowed(true);
		// Unlike the reactant table, this table allows cell and column selection but only one
		// contiguous interval.
		table_transitionStateFrequencies.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table_transitionStateFrequencies.setModel(new DefaultTableModel(new Object[][]{new Object[1]},new String[] { "Transition State Frequencies" }));
		tm_tran = (DefaultTableModel) table_transitionStateFrequencies
				.getModel();

		table_transitionStateFrequencies.putClientProperty(
				"terminateEditOnFocusLost", Boolean.TRUE);
		table_transitionStateFrequencies
				.addKeyListener(new RRKM_TableKeyListener(
						table_transitionStateFrequencies));
		new Tool_AdapterSpreadsheet(table_transitionStateFrequencies);


		JScrollPane scrollPane_transStateFreq = new JScrollPane(
				table_transitionStateFrequencies);
		scrollPane_transStateFreq.setPreferredSize(new Dimension(180, 400));
		GridBagConstraints gbc_scrollPane_transStateFreq = new GridBagConstraints();
		gbc_scrollPane_transStateFreq.weightx = 1.0;
		gbc_scrollPane_transStateFreq.weighty = 1.0;
		gbc_scrollPane_transStateFreq.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_transStateFreq.anchor = GridBagConstraints.NORTHWEST;
		gbc_scrollPane_transStateFreq.gridx = 0;
		gbc_scrollPane_transStateFreq.gridy = 1;
		panel_tranFreq.add(scrollPane_transStateFreq,
				gbc_scrollPane_transStateFreq);

		label_numberOfTransition = new JLabel("    ");
		GridBagConstraints gbc_label_numberOfTransition = new GridBagConstraints();
		gbc_label_numberOfTransition.anchor = GridBagConstraints.WEST;
		gbc_label_numberOfTransition.gridx = 0;
		gbc_label_numberOfTransition.gridy = 2;
		panel_tranFreq.add(label_numberOfTransition,
				gbc_label_numberOfTransition);
	}

	/**
	 * Labels and fields alternate down one column in grid rows 0 to 11, with the Calculate button
	 * in row 12.
	 */
	private void init_panel_energy() {
		panel_energy = new JPanel();
		GridBagConstraints gbc_panel_energy = new GridBagConstraints();
		gbc_panel_energy.insets = new Insets(0, 15, 0, 15);
		gbc_panel_energy.anchor = GridBagConstraints.NORTH;
		gbc_panel_energy.fill = GridBagConstraints.BOTH;
		gbc_panel_energy.gridx = 2;
		gbc_panel_energy.gridy = 1;
		add(panel_energy, gbc_panel_energy);
		GridBagLayout gbl_panel_energy = new GridBagLayout();
		gbl_panel_energy.columnWeights = new double[] { 1.0 };
		gbl_panel_energy.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
		panel_energy.setLayout(gbl_panel_energy);
		
		// Energy start

		JLabel label_energyStart = new JLabel("Starting Energy:");
		GridBagConstraints gbc_label_energyStart = new GridBagConstraints();
		gbc_label_energyStart.insets = new Insets(0, 0, 5, 0);
		gbc_label_energyStart.anchor = GridBagConstraints.SOUTH;
		gbc_label_energyStart.fill = GridBagConstraints.BOTH;
		gbc_label_energyStart.gridx = 0;
		gbc_label_energyStart.gridy = 0;
		panel_energy.add(label_energyStart, gbc_label_energyStart);

		// Only the start, step and end fields get a caret listener; threshold and degeneracy do
		// not.
		energy[0].addCaretListener(new RRKM_EnergyCaretListener(energy));
		GridBagConstraints gbc_textField_energyStart = new GridBagConstraints();
		gbc_textField_energyStart.fill = GridBagConstraints.BOTH;
		gbc_textField_energyStart.insets = new Insets(0, 0, 20, 0);
		gbc_textField_energyStart.gridx = 0;
		gbc_textField_energyStart.gridy = 1;
		panel_energy.add(energy[0], gbc_textField_energyStart);
		energy[0].setColumns(10);

		// Energy step

		JLabel label_energyStep = new JLabel("Step Width:");
		GridBagConstraints gbc_label_energyStep = new GridBagConstraints();
		gbc_label_energyStep.insets = new Insets(0, 0, 5, 0);
		gbc_label_energyStep.fill = GridBagConstraints.BOTH;
		gbc_label_energyStep.gridx = 0;
		gbc_label_energyStep.gridy = 2;
		panel_energy.add(label_energyStep, gbc_label_energyStep);

		energy[1].addCaretListener(new RRKM_EnergyCaretListener(energy));
		GridBagConstraints gbc_textField_energyStep = new GridBagConstraints();
		gbc_textField_energyStep.fill = GridBagConstraints.BOTH;
		gbc_textField_energyStep.insets = new Insets(0, 0, 20, 0);
		gbc_textField_energyStep.gridx = 0;
		gbc_textField_energyStep.gridy = 3;
		panel_energy.add(energy[1], gbc_textField_energyStep);
		energy[1].setColumns(10);

		// Energy end
		
		JLabel label_energyEnd = new JLabel("Ending Energy:");
		GridBagConstraints gbc_label_energyEnd = new GridBagConstraints();
		gbc_label_energyEnd.insets = new Insets(0, 0, 5, 0);
		gbc_label_energyEnd.fill = GridBagConstraints.BOTH;
		gbc_label_energyEnd.gridx = 0;
		gbc_label_energyEnd.gridy = 4;
		panel_energy.add(label_energyEnd, gbc_label_energyEnd);

		energy[2].addCaretListener(new RRKM_EnergyCaretListener(energy));
		GridBagConstraints gbc_textField_energyEnd = new GridBagConstraints();
		gbc_textField_energyEnd.fill = GridBagConstraints.BOTH;
		gbc_textField_energyEnd.insets = new Insets(0, 0, 20, 0);
		gbc_textField_energyEnd.gridx = 0;
		gbc_textField_energyEnd.gridy = 5;
		panel_energy.add(energy[2], gbc_textField_energyEnd);
		energy[2].setColumns(10);

		// Number of steps
		
		JLabel label_numberOfSteps = new JLabel("Number of Steps:");
		GridBagConstraints gbc_label_numberOfSteps = new GridBagConstraints();
		gbc_label_numberOfSteps.insets = new Insets(0, 0, 5, 0);
		gbc_label_numberOfSteps.fill = GridBagConstraints.BOTH;
		gbc_label_numberOfSteps.gridx = 0;
		gbc_label_numberOfSteps.gridy = 6;
		panel_energy.add(label_numberOfSteps, gbc_label_numberOfSteps);

		// Read-only; apart from clearInput, nothing in this class writes to it.
		energy[3].setEditable(false);
		GridBagConstraints gbc_textField_numberOfSteps = new GridBagConstraints();
		gbc_textField_numberOfSteps.insets = new Insets(0, 0, 20, 0);
		gbc_textField_numberOfSteps.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_numberOfSteps.gridx = 0;
		gbc_textField_numberOfSteps.gridy = 7;
		panel_energy.add(energy[3], gbc_textField_numberOfSteps);
		energy[3].setColumns(10);
		
		// Energy threshold
		
		JLabel label_energyThreshold = new JLabel("Threshold Energy:");
		GridBagConstraints gbc_label_energyThreshold = new GridBagConstraints();
		gbc_label_energyThreshold.insets = new Insets(0, 0, 5, 0);
		gbc_label_energyThreshold.fill = GridBagConstraints.BOTH;
		gbc_label_energyThreshold.gridx = 0;
		gbc_label_energyThreshold.gridy = 8;
		panel_energy.add(label_energyThreshold, gbc_label_energyThreshold);

		GridBagConstraints gbc_textField_energyThreshold = new GridBagConstraints();
		gbc_textField_energyThreshold.anchor = GridBagConstraints.NORTH;
		gbc_textField_energyThreshold.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_energyThreshold.insets = new Insets(0, 0, 20, 0);
		gbc_textField_energyThreshold.gridx = 0;
		gbc_textField_energyThreshold.gridy = 9;
		panel_energy.add(energy[4], gbc_textField_energyThreshold);
		energy[4].setColumns(10);
		
		// path degeneracy
		
		JLabel label_pathDegeneracy = new JLabel("Path degeneracy:");
		GridBagConstraints gbc_label_pathDegeneracy = new GridBagConstraints();
		gbc_label_pathDegeneracy.insets = new Insets(0, 0, 5, 0);
		gbc_label_pathDegeneracy.fill = GridBagConstraints.BOTH;
		gbc_label_pathDegeneracy.gridx = 0;
		gbc_label_pathDegeneracy.gridy = 10;
		panel_energy.add(label_pathDegeneracy, gbc_label_pathDegeneracy);

		GridBagConstraints gbc_textField_pathDegeneracy = new GridBagConstraints();
		gbc_textField_pathDegeneracy.anchor = GridBagConstraints.NORTH;
		gbc_textField_pathDegeneracy.fill = GridBagConstraints.HORIZONTAL;
		// The vertical weight on this last field takes up the panel's spare height, so the fields
		// stay packed toward the top.
		gbc_textField_pathDegeneracy.weighty = 1.0;
		gbc_textField_pathDegeneracy.insets = new Insets(0, 0, 20, 0);
		gbc_textField_pathDegeneracy.gridx = 0;
		gbc_textField_pathDegeneracy.gridy = 11;
		panel_energy.add(energy[5], gbc_textField_pathDegeneracy);
		energy[5].setColumns(10);
		
		// Calculate button
		
		button_calculate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Goes through the same enabled check as any other caller of start_calc.
				start_calc();
			}
		});


		GridBagConstraints gbc_button_calculate = new GridBagConstraints();
		gbc_button_calculate.fill = GridBagConstraints.HORIZONTAL;
		gbc_button_calculate.insets = new Insets(0, 0, 15, 0);
		gbc_button_calculate.gridx = 0;
		gbc_button_calculate.gridy = 12;
		panel_energy.add(button_calculate, gbc_button_calculate);
	}

	/**
	 * Runs every check without stopping at the first failure, so the dialog lists all problems at
	 * once; returns allowCalc.
	 */
	private boolean validate_input() {
		// validate input from table and energy values and write inputdata in
		// vectors

		// if true -> allow calculation, if false -> don't allow calculation
		allowCalc = true;
		// Clearing in place keeps the same StringBuffer object that validate_table receives and
		// reassigns to the field.
		failureText.delete(0,failureText.length());
		failureText
				.append("<html><p>Please check your input at:</p><ul>");

		// Emptied first so repeated validations do not append to frequencies from an earlier run.
		vec_reacHarmFreq.removeAllElements();
		// May remove rows from or clear cells in the table model while collecting the values.
		validate_table(tm_reac, vec_reacHarmFreq, failureText, "reactant");

		vec_tranStateFreq.removeAllElements();
		validate_table(tm_tran, vec_tranStateFreq, failureText,
				"transition state");


		// An empty or non-numeric field makes parseDouble throw; the field is blanked, the failure
		// is listed, and the corresponding private field keeps its previous value.
		try {
			energyStart = Double.parseDouble(energy[0].getText());
		} catch (Exception e) {
			allowCalc = false;
			failureText.append("<li>Starting Energy</li>");
			energy[0].setText("");
		}
		try {
			energyStep = Double.parseDouble(energy[1].getText());
		} catch (Exception e) {
			allowCalc = false;
			failureText.append("<li>Energy Step</li>");
			energy[1].setText("");
		}
		try {
			energyEnd = Double.parseDouble(energy[2].getText());
		} catch (Exception e) {
			allowCalc = false;
			failureText.append("<li>Ending Energy</li>");
			energy[2].setText("");
		}

		try {
			energyThreshold = Double.parseDouble(energy[4].getText());
		} catch (Exception e) {
			allowCalc = false;
			failureText.append("<li>Threshold Energy</li>");
			energy[4].setText("");
		}

		try {
			pathDegeneracy = Integer.parseInt(energy[5].getText());
		} catch (Exception e) {
			allowCalc = false;
			failureText.append("<li>Path degeneracy</li>");
			energy[5].setText("");
		}

		// Equal start and end pass; for example, a start of 500 and an end of 100 adds this
		// failure.
		if (energyEnd < energyStart) {
			failureText
					.append("<li>Ending Energy to small for Starting Energy</li>");
			allowCalc = false;
		}

		// Example: 4 reactant and 3 transition-state frequencies pass, while 4 and 4 fail.
		if (vec_reacHarmFreq.size() != (vec_tranStateFreq.size() + 1)) {
			failureText
					.append("<li>Quantities of Frequencies not correct! <br/ "
							+ "># Reactant Frequencies = # Transition State Frequencies + 1</li>");
			allowCalc = false;
		}

		failureText.append("</ul></html>");
		if (!allowCalc) {
			GridBagLayout gbl_warningsLayout = new GridBagLayout();
			// A JDialog created with the no-argument constructor is modeless, so this method
			// returns false right away and no calculation starts.
			final JDialog dialog = new JDialog();
			dialog.setLayout(gbl_warningsLayout);
			
			GridBagConstraints gbc_warningsText = new GridBagConstraints();
			gbc_warningsText.gridx = 0;
			gbc_warningsText.gridy = 0;
			gbc_warningsText.weightx = 1;
			gbc_warningsText.insets = new Insets(10,10,10,10);
			JLabel warningsText = new JLabel(failureText.toString());
			
			final JButton close = new JButton("OK");
			GridBagConstraints gbc_closeButton = new GridBagConstraints();
			gbc_closeButton.gridx = 0;
			gbc_closeButton.gridy = 1;
			gbc_closeButton.insets = new Insets(10,10,10,10);
			close.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {
					dialog.dispose();
				}
			});
			
			dialog.add(warningsText, gbc_warningsText);
			dialog.add(close, gbc_closeButton);
			dialog.setTitle("Input Error!");
			dialog.pack();
			// A null reference component centres the dialog on the screen.
			dialog.setLocationRelativeTo(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		
		}
		
		
		return allowCalc;
	}

	// Table Methods

	private void insertLineBeforeSelected(JTable table, DefaultTableModel tm) {
		// With no selection, the blank row goes to the top. Otherwise it goes at the selected
		// index: if row 1 of rows 0 to 2 is selected, the new row becomes row 1 and the old row 1
		// moves to row 2.
		if (table.getSelectedRow() == -1) {
			// The new String array holds nulls, so the row's cell is null until edited.
			tm.insertRow(0, new String[tm.getColumnCount()]);
		} else {
			tm.insertRow(table.getSelectedRow(),
					new String[tm.getColumnCount()]);
		}
	}

	private void removeSelectedLine(JTable table, DefaultTableModel tm) {
		// With no selection, nothing is removed.
		if (table.getSelectedRow() == -1) {
			return;
		}
		tm.removeRow(table.getSelectedRow());
		// If the only row was removed, a blank row is put back so the table keeps one row to type
		// into.
		if (tm.getRowCount() == 0) {
			tm.insertRow(0, new String[tm.getColumnCount()]);
		}
	}

	/**
	 * Walks the rows, adding each parseable non-negative value to vec. Null and negative cells are
	 * dropped without a failure message, and unparseable text is listed as a failure. Each i--
	 * re-checks the row that shifted into slot i. Example with rows "5", null, "-2", "x": 5 is
	 * kept; the null and "-2" rows are removed; "x" is reported and removed. That leaves one row
	 * and vec = [5].
	 */
	private void validate_table(DefaultTableModel tm, Vector<Double> vec,
			StringBuffer failureText, String nameOfTable) {
		// The caller passes the field itself, so this assignment keeps the same object.
		this.failureText = failureText;
		for (int i = 0; i < tm.getRowCount(); i++) {
			// Check if value can be parsed to double.
			// If its not parsable and more than one Row in Table exists remove
			// row,
			// otherwise delete value. -> happens if inserted text is edited and
			// made invalid.
			// If Value is null and more than one Row in Table exists remove
			// Row.
			try {
				// A null cell in the only row is not removed; it falls through to parseDouble,
				// which throws, so an empty single-row table is reported as a failure.
				if ((tm.getValueAt(i, 0) == null) && (tm.getRowCount() != 1)) {
					tm.removeRow(i);
					i--;
				} else {
					double frequency = Double.parseDouble((String) tm.getValueAt(i, 0));
					if (frequency >= 0) {
						vec.add(frequency);
					} else {
						if (tm.getRowCount() != 1) {
							tm.removeRow(i);
							i--;
						} else {
							// A negative value in the only row is blanked without adding a
							// failure, which leaves that table with no values.
							tm.setValueAt(null, i, 0);
						}
					}
				}
			} catch (Exception e) {
				allowCalc = false;
				failureText.append("<li>frequencies of " + nameOfTable + "</li>");
				// Bad rows are removed while other rows remain; the last row is blanked instead,
				// keeping one row.
				if (tm.getRowCount() != 1) {
					tm.removeRow(i);
					i--;
				} else {
					tm.setValueAt(null, i, 0);
				}
			}

		}
	}

	public String getMolName() {
		// An empty name field yields the fixed text "noMolName".
		if (!textField_molName.getText().isEmpty()) {
			return textField_molName.getText();
		}
		return "noMolName";
	}

	/**
	 * The button stays disabled from the start of a calculation until its result arrives, so only
	 * one calculation and one polling timer run at a time. Edit > Calculate ends here too, so
	 * nothing starts while the button is disabled.
	 */
	public void start_calc() {
		// Short-circuit order matters: while the button is disabled, validate_input is not run, so
		// no dialog appears and the vectors are not rebuilt during a calculation.
		if (button_calculate.isEnabled() && validate_input()) {
			button_calculate.setEnabled(false);
			control.calc(vec_reacHarmFreq, vec_tranStateFreq, energyStart,
					energyStep, energyEnd, energyThreshold, pathDegeneracy);

			// poll the calculation status until the result is available
			getResultTimer = new Timer(100, new ActionListener() {

				public void actionPerformed(ActionEvent arg0) {
					// While the status is false, each tick does nothing and the timer keeps
					// polling.
					if (control.getCalcStatus()) {
						resultVector = control.getResult();
						// Start, step and threshold are the validated values passed to calc, not
						// the text fields, which may have been edited since.
						panel_graph_output.setResultVector(resultVector,
								energyStart, energyStep, energyThreshold);
						panel_tab_output.setResultVector(resultVector,
								energyStart, energyStep, energyThreshold);
						// The timer is stopped before the button is re-enabled, so a new
						// calculation cannot overlap the old timer's final tick.
						killTimer();
						button_calculate.setEnabled(true);
						((JTabbedPane)getParent()).setSelectedComponent(panel_tab_output);
						
					}
				}
			});
			getResultTimer.start();

		}
	}

	private void killTimer() {
		getResultTimer.stop();
	}

	/**
	 * Resets the name, all six energy fields and both tables. The validated vectors and the last
	 * result are left as they are.
	 */
	public void clearInput() {
		textField_molName.setText("");
		energy[0].setText("");
		energy[1].setText("");
		energy[2].setText("");
		energy[3].setText("");
		energy[4].setText("");
		energy[5].setText("");
		
		DefaultTableModel reac_tm = (DefaultTableModel) table_reactantHarmonicFrequencies.getModel();
		// Keeps the first row and drops the rest; the empty string written into it is later
		// reported by validate_table as unparseable, not dropped like a null.
		reac_tm.setRowCount(1);
		reac_tm.setValueAt("", 0, 0);
		
		DefaultTableModel tran_tm = (DefaultTableModel) table_transitionStateFrequencies.getModel();
		tran_tm.setRowCount(1);
		tran_tm.setValueAt("", 0, 0);
	}
	
	/**
	 * Writes one row element per model row, with cells joined by ';'. In these one-column tables,
	 * a cell "1200.5" becomes the row text 1200.5.
	 */
	private void createTableRows(Element xmlTable, JTable table){
		DefaultTableModel tm = (DefaultTableModel)table.getModel();
		for(int i=0; i<tm.getRowCount();i++){
			StringBuffer rowBuffer = new StringBuffer();
			for(int j=0; j<tm.getColumnCount();j++){
				if(j==(tm.getColumnCount()-1)){
					rowBuffer.append(tm.getValueAt(i, j));
				}else{
					// Every cell but the last is followed by ';'. A null cell is written as the
					// text "null", which readTableRows takes back as an empty cell.
					rowBuffer.append(tm.getValueAt(i, j)+";");
				}
			}
			
			// setText returns the element itself, so the row can be built and added in one call.
			xmlTable.addContent(new Element("row").setText(rowBuffer.toString()));
			
			
		}
	}
	
	/**
	 * The table is emptied first, then each file row is appended and filled at row index i. A cell
	 * editor still open (Ctrl+O in a table starts one) is dropped, so it cannot write over them.
	 */
	private void readTableRows(Element root, JTable table, String xmlTableName){
		DefaultTableModel tm = (DefaultTableModel)table.getModel();
		table.removeEditor();
		tm.setRowCount(0);
		// If the file lacks this element, getChild returns null, and the next line throws into
		// open's catch.
		Element xmlTable = root.getChild(xmlTableName);
		List<Element> tableData = xmlTable.getChildren("row");
		// Example: rows with the text 300 and null give two table rows, the second with a null
		// cell.
		for(int i=0; i<tableData.size();i++){
			Element node = tableData.get(i);
			// split drops trailing empty strings, so a row whose text is empty yields one empty
			// cell.
			String[] cellData = node.getText().split(";");
			int colCount = cellData.length;
			// The new row is sized to the file's cell count; for these one-column tables that is
			// one cell.
			tm.addRow(new String[colCount]);
			
			for(int j=0; j<cellData.length;j++){
				tm.setValueAt(cellData[j].equals("null") ? null : cellData[j], i, j);
			}
		}
	}
	
	public void open(){
		SAXBuilder builder = new SAXBuilder();
		// This feature makes the parser reject any file that contains a DOCTYPE declaration.
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    	File xmlFile = null;   	
    	JFileChooser filechooser = new JFileChooser();
    	// The dialog's return value is ignored; only the selected file is checked.
    	filechooser.showOpenDialog(this.getParent());
    	if(filechooser.getSelectedFile() != null){
    		// If no file is chosen, xmlFile stays null and is still passed to build below; any
    		// resulting exception ends in the catch.
    		xmlFile = filechooser.getSelectedFile();	
    	}
    	try {
    		
   			Document document = builder.build(xmlFile);
			Element rootNode = document.getRootElement();
			// Fields are filled in order, so if a later element is missing, the fields already set
			// keep their new text.
			textField_molName.setText(rootNode.getAttributeValue("name"));
			
			energy[0].setText(rootNode.getChild("energyStart").getAttributeValue("value"));
			energy[1].setText(rootNode.getChild("energyStep").getAttributeValue("value"));
			energy[2].setText(rootNode.getChild("energyEnd").getAttributeValue("value"));
			// Moves the caret to the start so the beginning of the loaded text is visible.
			energy[2].setCaretPosition(0);
			energy[4].setText(rootNode.getChild("energyThreshold").getAttributeValue("value"));
			energy[5].setText(rootNode.getChild("pathDegeneracy").getAttributeValue("value"));
			readTableRows(rootNode, table_reactantHarmonicFrequencies, "table_reacHarmFreq");
			readTableRows(rootNode, table_transitionStateFrequencies, "table_tranStateFreq");
			
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}    	
	}
	
	/**
	 * Saves the raw text of the fields, not the validated numbers, so invalid input is saved as
	 * typed. The number-of-steps field is not saved, and open does not read it either.
	 */
	public void saveInputAs(){
		try{
		Element inputvalues = new Element("inputvalues");
		// The root element name, the child element names and the table element names here must
		// match the names open and readTableRows look up.
		inputvalues.setAttribute(new Attribute("name",textField_molName.getText()));
    	Document doc = new Document(inputvalues);
		
		Element energyStart = new Element("energyStart");
		energyStart.setAttribute(new Attribute("value",energy[0].getText()));
		doc.getRootElement().addContent(energyStart);
		
		Element energyStep = new Element("energyStep");
		energyStep.setAttribute(new Attribute("value",energy[1].getText()));
		doc.getRootElement().addContent(energyStep);

		Element energyEnd = new Element("energyEnd");
		energyEnd.setAttribute(new Attribute("value",energy[2].getText()));
		doc.getRootElement().addContent(energyEnd);
		
		Element energyThreshold = new Element("energyThreshold");
		energyThreshold.setAttribute(new Attribute("value",energy[4].getText()));
		doc.getRootElement().addContent(energyThreshold);
		
		Element pathDegeneracy = new Element("pathDegeneracy");
		pathDegeneracy.setAttribute(new Attribute("value",energy[5].getText()));
		doc.getRootElement().addContent(pathDegeneracy);
		
		Element table_reacHarmFreq = new Element("table_reacHarmFreq");
		table_reacHarmFreq.setAttribute(new Attribute("name","reacHarmFreq"));
		doc.getRootElement().addContent(table_reacHarmFreq);
		createTableRows(table_reacHarmFreq, table_reactantHarmonicFrequencies);
		
		Element table_tranStateFreq = new Element("table_tranStateFreq");
		table_tranStateFreq.setAttribute(new Attribute("name","tranStateFreq"));
		doc.getRootElement().addContent(table_tranStateFreq);
		createTableRows(table_tranStateFreq, table_transitionStateFrequencies);
		
        // output xml file
        XMLOutputter xmlOutput = new XMLOutputter();
 
        
        xmlOutput.setFormat(Format.getPrettyFormat());
        
        JFileChooser filechooser = new JFileChooser();
    	// Suggests the molecule name followed by "_inputData.xml" as the file name; an empty name
    	// gives just "_inputData.xml".
    	filechooser.setSelectedFile(new File(textField_molName.getText()+"_inputData.xml"));
    	int choice = filechooser.showSaveDialog(this.getParent());
    	// Nothing is written unless the user approves the dialog.
    	if(choice == JFileChooser.APPROVE_OPTION && filechooser.getSelectedFile() != null){
        	// try-with-resources closes the writer even when output throws.
        	try (FileWriter writer = new FileWriter(filechooser.getSelectedFile())) {
        		xmlOutput.output(doc, writer);
        	}
        }
		} catch (IOException io) {
          // Write errors are printed only; the user gets no dialog.
          System.out.println(io.getMessage());
        }
	}
	

}

/*
 * Shows the calculation results as a graph, with controls for which curve to draw and which axis
 * scale to use. Four radio buttons set selectValue and a check box flips logAxis, and each of them
 * repaints the GraphPanel. The getters expose both values, and setResultVector hands new results
 * on to the GraphPanel and repaints it.
 */
package rrkm;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Das Panel, das in der Ausgabe die Ausgaben in Form eines Graphen visualisiert.
 */
public class Tab_Graphical_Output_Panel extends JPanel {

	private static final long serialVersionUID = 7812391304294555366L;

	private JPanel panel_switch = new JPanel();
	private GraphPanel panel_graphic = new GraphPanel();
	private JPanel panel_logAxis = new JPanel();
	private JCheckBox logAxisSwitch = new JCheckBox("log. axis");
	/**
	 * Starts true, matching the check box that is selected below; changeLogAxis keeps the two in
	 * step.
	 */
	private boolean logAxis = true;

	// Dieser Wert wird mittels Umschaltern geaendert und bestimmt, welche Ausgabe gezeigt wird.
	private int selectValue = 4;

	public Tab_Graphical_Output_Panel(RRKM_Control control) {
		GridBagConstraints gbc_panel_switch;
		GridBagConstraints gbc_panel_graphic;
		GridBagConstraints gbc_panel_logAxis;

		GridBagLayout gbl_panel_gout = new GridBagLayout();
		this.setLayout(gbl_panel_gout);

		// The button panel fills cell (0,0) with 15 pixels of padding; the log-axis switch sits
		// beside it at (1,0).
		gbc_panel_switch = new GridBagConstraints();
		gbc_panel_switch.ipady = 15;
		gbc_panel_switch.ipadx = 15;
		gbc_panel_switch.fill = GridBagConstraints.BOTH;
		gbc_panel_switch.anchor = GridBagConstraints.NORTH;
		gbc_panel_switch.gridwidth = 1;
		gbc_panel_switch.gridx = 0;
		gbc_panel_switch.gridy = 0;
		add(panel_switch, gbc_panel_switch);
		GridBagLayout gbl_panel_switch = new GridBagLayout();
		panel_switch.setLayout(gbl_panel_switch);


		JRadioButton caseDosReactant = new JRadioButton("DoS reactant");
		JRadioButton caseDosTransition = new JRadioButton("DoS transition");
		JRadioButton caseSosTransition = new JRadioButton("SoS transition");
		JRadioButton caseRate = new JRadioButton("reaction rate");


		ButtonGroup graphSelection = new ButtonGroup();
		graphSelection.add(caseDosReactant);
		graphSelection.add(caseDosTransition);
		graphSelection.add(caseSosTransition);
		graphSelection.add(caseRate);
		panel_switch.add(caseDosReactant);
		panel_switch.add(caseDosTransition);
		panel_switch.add(caseSosTransition);
		panel_switch.add(caseRate);

		// Each button stores the position of its series in the vector from RRKM_Control.getResult
		// (1 for DoS reactant up to 4 for the rate; position 0 holds the energies) and then
		// repaints.
		caseDosReactant.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				selectValue = 1;
				panel_graphic.repaint();
			}
		});

		caseDosTransition.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectValue = 2;
				panel_graphic.repaint();
			}
		});

		caseSosTransition.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectValue = 3;
				panel_graphic.repaint();
			}
		});

		caseRate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectValue = 4;
				panel_graphic.repaint();
			}
		});

		// Selecting through the group fires no action event, so selectValue is not set here; its
		// initial 4 is what keeps it in agreement with this preselected rate button.
		graphSelection.setSelected(caseRate.getModel(), true);


		logAxisSwitch.setSelected(logAxis);
		logAxisSwitch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeLogAxis();
				panel_graphic.repaint();
			}
		});
		panel_logAxis.add(logAxisSwitch);

		gbc_panel_logAxis = new GridBagConstraints();
		gbc_panel_logAxis.gridx = 1;
		gbc_panel_logAxis.gridy = 0;
		add(panel_logAxis, gbc_panel_logAxis);


		// The graph sits in row 1 under both control panels and, with weight 1 in both directions,
		// takes all extra space when the tab is resized.
		gbc_panel_graphic = new GridBagConstraints();
		gbc_panel_graphic.gridx = 0;
		gbc_panel_graphic.gridy = 1;
		gbc_panel_graphic.weightx = 1;
		gbc_panel_graphic.weighty = 1;
		gbc_panel_graphic.gridwidth = 2;
		gbc_panel_graphic.fill = GridBagConstraints.BOTH;
		add(panel_graphic, gbc_panel_graphic);
	}


	// Uebergibt die Ergebnisdaten an das Graphpanel und zeichnet es neu
	public void setResultVector(Vector<Vector<Double>> resultVector,
	                            double energyStart, double energyStep, double energyThreshold) {
		panel_graphic.setResultVector(resultVector, energyStart, energyStep, energyThreshold);
		panel_graphic.repaint();
	}


	/**
	 *
	 * @return SelectValue -> Dieser Wert wird mittels Umschaltern geaendert und bestimmt,
	 *         welche Ausgabe gezeigt wird.
	 */
	public int getSelectValue() {
		return selectValue;
	}


	public boolean getLogAxis() {
		return logAxis;
	}

	/**
	 * Ändert den Status der Achse
	 */
	private void changeLogAxis() {
		// Toggles the flag and then forces the check box to it; the click has already flipped the
		// box, so both stay equal as long as they start equal.
		logAxis = !logAxis;
		logAxisSwitch.setSelected(logAxis);
	}
}

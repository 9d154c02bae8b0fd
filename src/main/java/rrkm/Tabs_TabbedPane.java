/*
 * Builds the three tabs of the window: both output panels are created first because the input
 * panel receives them, then input, table and graph are added in that order. getMolName asks the
 * input panel, so it needs init to have run.
 */
package rrkm;

import javax.swing.JTabbedPane;

public class Tabs_TabbedPane extends JTabbedPane{
	private static final long serialVersionUID = 7153709225897294975L;
	// Referenz auf die Rechensteuerung, wird an die Panels weitergereicht
	private RRKM_Control control;

	private Tab_Input_Panel panel_input;

	public Tab_Input_Panel getInputPanel() {
		return panel_input;
	}
	
	public String getMolName() {
		return panel_input.getMolName();
	}

	public Tabs_TabbedPane(RRKM_Control control) {
		this.control = control;
		init();
	}

	public void init() {
		Tab_Tabular_Output_Panel panel_tab_output = new Tab_Tabular_Output_Panel(control);
		Tab_Graphical_Output_Panel panel_graph_output = new Tab_Graphical_Output_Panel(control);
		
		panel_input = new Tab_Input_Panel(control, panel_tab_output, panel_graph_output);
		addTab("Input", null, panel_input, null);
		addTab("Tabular Output", null, panel_tab_output, null);
		addTab("Graphical Output", null, panel_graph_output, null);
	}
}

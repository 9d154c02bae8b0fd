package rrkm;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Dieser Listener zaehlt die Anzahl der Berechnungsschritte und setzt sie in das entsprechende
 * Feld in der Eingabe.
 */

public class RRKM_EnergyCaretListener implements CaretListener {

	private Double energyStart;
	private Double energyStep;
	private Double energyEnd;
	private long numberOfSteps = 0;
	private Double ratio;

	// Der auszulesende Datensatz
	private JTextField[] energy = {
			new JTextField(), new JTextField(), new JTextField(), new JTextField()};

	/**
	 * Expects at least four fields: start, step and end are read, and index 3 shows the result.
	 */
	public RRKM_EnergyCaretListener(JTextField[] energy) {
		this.energy = energy;
	}

	public void caretUpdate(CaretEvent event_doc) {
		calc_numberOfSteps();
	}

	// Bestimmt die Anzahl der Datenpunkt zwischen der Start- und Endenergie
	private void calc_numberOfSteps() {
		boolean allowCalc = true;
		// Each field is parsed on its own, so any unreadable one clears the output and blocks the
		// calculation.
		try {
			energyStart = Double.parseDouble(energy[0].getText());
		}
		catch (Exception e) {
			allowCalc = false;
			energy[3].setText("");
		}
		try {
			energyStep = Double.parseDouble(energy[1].getText());
		}
		catch (Exception e) {
			allowCalc = false;
			energy[3].setText("");
		}
		try {
			energyEnd = Double.parseDouble(energy[2].getText());
		}
		catch (Exception e) {
			allowCalc = false;
			energy[3].setText("");
		}
		if (allowCalc) {
			try {
				ratio = ((energyEnd - energyStart) / energyStep);
				// longValue truncates toward zero: start 0, end 10, step 3 gives 3.33, shown as 3.
				// Any ratio between -1 and 1 gives 0. A step of 0 gives an infinite ratio, and the
				// field is emptied as for an unreadable value.
				numberOfSteps = ratio.longValue();
				if (ratio.isInfinite())
					energy[3].setText("");
				else if (numberOfSteps > 0)
					energy[3].setText("" + numberOfSteps);
				else if (numberOfSteps < 0)
					energy[3].setText("Ending lower than start!");
				else if (numberOfSteps == 0)
					energy[3].setText("Step to big!");
			}
			catch (Exception e1) {
			}
		}
	}
}

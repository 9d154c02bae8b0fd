/*
 * Checks three rules apart from the full job flow: RRKM_Control's state counts and rates on a tiny
 * input, the validation list shown by the real window, and how Tab_Tabular_Output_Panel picks and
 * shifts result rows. Each test builds its own objects; only the validation test starts a window
 * and closes it in finally.
 */
package rrkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

/**
 * The rules the jobs rest on: the direct count and k(E), input validation and the output rows.
 */
public class RulesTest {

	private static Vector<Double> vec(Double... values) {
		return new Vector<Double>(Arrays.asList(values));
	}

	@Test
	public void directCountAndRateAboveTheTruncatedThreshold() throws Exception {
		RRKM_Control control = new RRKM_Control();
		// Reactant frequencies 1 and 2, transition frequency 2, energies 0 to 4 in steps of 1,
		// threshold 2.5, degeneracy 3.
		control.calc(vec(1., 2.), vec(2.), 0, 1, 4, 2.5, 3);
		// calc finishes asynchronously; getCalcStatus is polled until it reports completion.
		Ui.until(() -> control.getCalcStatus());
		Vector<Vector<Double>> result = control.getResult();
		assertEquals(vec(0., 1., 2., 3., 4.), result.get(0));
		// Ways to reach each energy with 1 and 2; at 4 they are 1+1+1+1, 1+1+2 and 2+2, so 3.
		assertEquals(vec(1., 1., 2., 2., 3.), result.get(1));
		assertEquals(vec(1., 0., 1., 0., 1.), result.get(2));
		// Running sum of the transition row: 1, 1, 2, 2, 3.
		assertEquals(vec(1., 1., 2., 2., 3.), result.get(3));
		// 0 below 2.5; above it the transition sum is read at E - 2
		double h = 3.33564e-11;
		// At E = 3 the sum at 3 - 2 = 1 is 1 and the reactant density is 2, giving 3 * 1 / (h *
		// 2).
		assertEquals(vec(0., 0., 0., 3 * 1. / (h * 2), 3 * 2. / (h * 3)), result.get(4));
	}

	@Test
	public void validationDropsNegativesAndRejectsTextDecimalDegeneracyAndReversedRange() throws Exception {
		Ui ui = new Ui();
		try {
			// Reactant x, 2, 3; transition -100, 2; start 10, step 1, end 5, threshold 1,
			// degeneracy 2.0.
			ui.fill("m", new String[] { "x", "2", "3" }, new String[] { "-100", "2" }, "10", "1", "5", "1", "2.0");
			ui.click("Calculate!");
			String text = Ui.find(Ui.dialog("Input Error!"), JLabel.class).get(0).getText();
			assertTrue(text.contains("frequencies of reactant"));
			assertTrue(text.contains("Path degeneracy"));
			assertTrue(text.contains("Ending Energy to small for Starting Energy"));
			// the negative transition frequency is dropped without an error, so the counts agree
			assertTrue(!text.contains("transition state</li>") && !text.contains("Quantities"));
			// Both tables are rewritten without the dropped entries: x from the reactant, -100
			// from the transition state.
			assertEquals(Arrays.asList("2", "3"), Ui.column(ui.reac, 0));
			assertEquals(Arrays.asList("2"), Ui.column(ui.tran, 0));
		} finally {
			ui.close();
		}
	}

	@Test
	public void outputRowsFollowStartStepAndThreshold() throws Exception {
		Vector<Vector<Double>> result = new Vector<Vector<Double>>();
		result.add(vec(0., 1., 2., 3., 4., 5., 6.));
		result.add(vec(10., 11., 12., 13., 14., 15., 16.));
		result.add(vec(20., 21., 22., 23., 24., 25., 26.));
		result.add(vec(30., 31., 32., 33., 34., 35., 36.));
		result.add(vec(40., 41., 42., 43., 44., 45., 46.));
		Tab_Tabular_Output_Panel panel = Ui.get(() -> new Tab_Tabular_Output_Panel(new RRKM_Control()));
		Ui.edt(() -> panel.setResultVector(result, 1, 2, 3.7));
		JTable table = Ui.find(panel, JTable.class).get(0);
		// every 2nd energy from 0, from 1 on; transition columns at E - 3, 0 below the threshold
		assertEquals(Arrays.asList(2., 4., 6.), Ui.column(table, 0));
		assertEquals(Arrays.asList(12., 14., 16.), Ui.column(table, 1));
		// At 2, below 3.7, the transition columns are 0; at 4 they take index 4 - 3 = 1, giving
		// 21, and at 6 index 3, giving 23.
		assertEquals(Arrays.asList(0., 21., 23.), Ui.column(table, 2));
		assertEquals(Arrays.asList(0., 31., 33.), Ui.column(table, 3));
		assertEquals(Arrays.asList(42., 44., 46.), Ui.column(table, 4));
	}
}

/*
 * Drives the real main window through each user job. Each test gets a fresh Ui in start, and close
 * disposes every window afterwards, so tests share no windows; the system clipboard is still
 * shared. Changes and reads go through Ui helpers: edt and get run on the event thread, and until
 * polls for results the program finishes later. The robot-based clickCell and keys are used where
 * a table must hold real keyboard focus. Several tests first call ui.calculate on one known input,
 * then check the Tabular Output rows, the clipboard, saved files or the painted graph against it.
 */
package rrkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test a job of the program, through the real window.
 */
public class JobsTest {

	/**
	 * Fresh for each test; holds the frame, the two input tables and the output table.
	 */
	private Ui ui;

	@Before
	public void start() throws Exception {
		ui = new Ui();
	}

	@After
	public void close() throws Exception {
		ui.close();
	}

	@Test
	public void startShowsWindowTabsAndMenus() throws Exception {
		assertEquals("RRKM-Calc", ui.frame.getTitle());
		assertTrue(ui.frame.isShowing());
		JTabbedPane tabs = Ui.find(ui.frame, Tabs_TabbedPane.class).get(0);
		assertEquals(3, tabs.getTabCount());
		assertEquals("Input", tabs.getTitleAt(0));
		assertEquals("Tabular Output", tabs.getTitleAt(1));
		assertEquals("Graphical Output", tabs.getTitleAt(2));
		List<JMenu> menus = Ui.find(ui.frame.getJMenuBar(), JMenu.class);
		assertEquals("File", menus.get(0).getText());
		assertEquals("Edit", menus.get(1).getText());
		assertEquals("Help", menus.get(2).getText());
	}

	@Test
	public void insertRemoveAndEnterEditTheTable() throws Exception {
		// insert line with no selection goes to the top, with a selection before the selected row
		Ui.edt(() -> Ui.set(ui.reac, "1", "2"));
		// With no selection the new empty row is expected at index 0, so the column becomes null,
		// 1, 2.
		Ui.edt(() -> Ui.button(ui.input, "insert line").doClick());
		assertEquals(Arrays.asList(null, "1", "2"), Ui.column(ui.reac, 0));
		// Selecting row 2, which holds 2, makes the next insert land before it, giving null, 1,
		// null, 2.
		Ui.edt(() -> ui.reac.changeSelection(2, 0, false, false));
		Ui.edt(() -> Ui.button(ui.input, "insert line").doClick());
		assertEquals(Arrays.asList(null, "1", null, "2"), Ui.column(ui.reac, 0));
		// remove selected line; removing the last row leaves one empty row
		Ui.edt(() -> Ui.button(ui.input, "remove selected line").doClick());
		// One of the two empty rows goes, leaving null, 1, 2.
		assertEquals(Arrays.asList(null, "1", "2"), Ui.column(ui.reac, 0));
		Ui.edt(() -> Ui.set(ui.reac, "5"));
		Ui.edt(() -> ui.reac.changeSelection(0, 0, false, false));
		Ui.edt(() -> Ui.button(ui.input, "remove selected line").doClick());
		// Removing the only row leaves one empty row, not a table with zero rows.
		assertEquals(Arrays.asList((Object) null), Ui.column(ui.reac, 0));
		// Enter adds a row only when the last row holds a value (or the table has one row)
		Ui.edt(() -> Ui.set(ui.tran, "7", "8"));
		// A real click gives the table focus on row 1, its last row, which holds 8.
		ui.clickCell(ui.tran, 1);
		ui.keys(KeyEvent.VK_ENTER);
		// Enter on a filled last row appends an empty row.
		assertEquals(Arrays.asList("7", "8", null), Ui.column(ui.tran, 0));
		ui.keys(KeyEvent.VK_ENTER);
		// The second Enter finds an empty last row, so the count stays at three.
		assertEquals(3, ui.tran.getRowCount());
	}

	@Test
	public void pasteAndCopyCellsWithTheKeys() throws Exception {
		// Twenty-one lines, 100 through 2100, each ending in a newline; String.split drops the
		// trailing empty string, so the paste sees 21 rows, not 22.
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 21; i++)
			text.append(i * 100).append('\n');
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
		ui.clickCell(ui.reac, 0);
		// Ctrl+V pastes from the clicked row 0, and the adapter adds any rows past the table's
		// end, so the column ends with exactly 21 values.
		ui.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_V);
		List<Object> values = Ui.column(ui.reac, 0);
		assertEquals(21, values.size());
		assertEquals("100", values.get(0));
		assertEquals("2100", values.get(20));
		// Selects the rows holding 200, 300 and 400; copy writes a newline after each row's last
		// selected cell, hence the trailing newline.
		Ui.edt(() -> ui.reac.setRowSelectionInterval(1, 3));
		ui.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_C);
		assertEquals("200\n300\n400\n", Ui.clipboard());
	}

	@Test
	public void numberOfStepsFollowsTheEnergies() throws Exception {
		// Fields 0 to 2 are start, step and end; field 3 shows the derived number of steps or a
		// message.
		JTextField[] e = ui.input.energy;
		Ui.edt(() -> {
			e[0].setText("0");
			e[1].setText("10");
			e[2].setText("20000");
		});
		// (20000 - 0) / 10 = 2000 steps.
		assertEquals("2000", e[3].getText());
		Ui.edt(() -> e[1].setText("30000"));
		// A step of 30000 is larger than the range of 20000, so a message replaces the count.
		assertEquals("Step to big!", e[3].getText());
		// The step is reset first, so the only fault left is the start 30000 lying above the end
		// 20000.
		Ui.edt(() -> {
			e[1].setText("10");
			e[0].setText("30000");
		});
		assertEquals("Ending lower than start!", e[3].getText());
	}

	@Test(timeout = 60000)
	public void calculateFillsTheTabularOutput() throws Exception {
		ui.calculate();
		JTabbedPane tabs = Ui.find(ui.frame, Tabs_TabbedPane.class).get(0);
		assertEquals("Tabular Output", tabs.getTitleAt(tabs.getSelectedIndex()));
		// energies 0, 2, 4, ...; at 4: reactant {1,2,3} has 4 states, transition {1,2} is read at 4 - 2
		assertEquals(101, ui.output.getRowCount());
		assertEquals(4.0, ui.output.getValueAt(2, 0));
		assertEquals(4.0, ui.output.getValueAt(2, 1));
		assertEquals(2.0, ui.output.getValueAt(2, 2));
		assertEquals(4.0, ui.output.getValueAt(2, 3));
		// Column 4 is the rate: degeneracy 3 times the transition sum 4.0, over h = 3.33564e-11
		// times the reactant density 4, checked to within 1.
		assertEquals(3 * 4.0 / (3.33564e-11 * 4), (Double) ui.output.getValueAt(2, 4), 1);
		// Edit > Calculate does the same
		Ui.edt(() -> ui.input.energy[2].setText("300"));
		// End 300 gives 300 / 2 + 1 = 151 rows.
		Ui.edt(() -> Ui.button(ui.frame.getJMenuBar(), "Calculate").doClick());
		Ui.until(() -> ui.output.getRowCount() == 151);
		// a step below 1 lists every whole energy
		Ui.edt(() -> ui.input.energy[1].setText("0.5"));
		ui.click("Calculate!");
		// Step 0.5 over 0 to 300 gives 301 rows, one per whole energy, instead of 601.
		Ui.until(() -> ui.output.getRowCount() == 301);
		// Edit > Calculate while a calculation runs starts none, so nothing pulls the tab back later
		Ui.edt(() -> {
			// Both clicks run in one event-thread task, so the menu click comes before any other
			// event is handled.
			Ui.button(ui.frame, "Calculate!").doClick();
			Ui.button(ui.frame.getJMenuBar(), "Calculate").doClick();
		});
		// The test takes a re-enabled Calculate! button as the end of the running calculation.
		Ui.until(() -> Ui.button(ui.frame, "Calculate!").isEnabled());
		Ui.edt(() -> tabs.setSelectedIndex(2));
		// Gives a late second calculation time to switch tabs; the Graphical Output tab must still
		// be selected afterwards.
		Thread.sleep(500);
		assertEquals(2, (int) Ui.get(() -> tabs.getSelectedIndex()));
	}

	@Test
	public void badInputIsListedInADialog() throws Exception {
		// Empty name, one empty reactant row, empty start, step x, empty end and threshold,
		// degeneracy 1.5, with two transition frequencies.
		ui.fill("", new String[] { null }, new String[] { "1", "2" }, "", "x", "", "", "1.5");
		ui.click("Calculate!");
		Dialog dialog = Ui.dialog("Input Error!");
		String text = Ui.find(dialog, JLabel.class).get(0).getText();
		for (String bad : new String[] { "frequencies of reactant", "Starting Energy", "Energy Step", "Ending Energy</li>",
				"Threshold Energy", "Path degeneracy", "Quantities of Frequencies not correct" })
			assertTrue(bad, text.contains(bad));
		// The transition frequencies 1 and 2 are valid, so no transition-state entry may be
		// listed.
		assertTrue(!text.contains("transition state</li>"));
		Ui.edt(() -> Ui.button(dialog, "OK").doClick());
		assertNull(Ui.open("Input Error!"));
		// After the dialog closes, a valid calculation must still succeed.
		ui.calculate();
	}

	@Test
	public void copyToClipboardHoldsTheRows() throws Exception {
		ui.calculate();
		ui.click("Copy to Clipboard");
		String[] rows = Ui.clipboard().split("\n");
		assertEquals(101, rows.length);
		// Cells are tab-separated with a tab after the last cell too; the rate is compared through
		// its own toString.
		assertEquals("4.0\t4.0\t2.0\t4.0\t" + ui.output.getValueAt(2, 4) + "\t", rows[2]);
	}

	@Test
	public void saveAsWritesTheRowsAsCsv() throws Exception {
		ui.calculate();
		File file = File.createTempFile("rrkm", ".csv");
		ui.later("Save As...");
		// The chooser proposes a name built from the input name ethane; choose then answers with
		// the temporary file.
		assertEquals("ethane_outputData.csv", Ui.choose(file));
		// The file is written after the chooser closes, so the test polls until all 101 rows are
		// there.
		Ui.until(() -> Files.readAllLines(file.toPath()).size() == 101);
		assertEquals("4.0;4.0;2.0;4.0;" + ui.output.getValueAt(2, 4) + ";", Files.readAllLines(file.toPath()).get(2));
	}

	@Test(timeout = 60000)
	public void graphDrawsEachCurveLinearAndLog() throws Exception {
		ui.calculate();
		// an energy range under 200 is resampled in steps of at least 1
		Ui.edt(() -> ui.input.energy[2].setText("100"));
		ui.click("Calculate!");
		Ui.until(() -> ui.output.getRowCount() == 51);
		Tab_Graphical_Output_Panel graph = Ui.find(ui.frame, Tab_Graphical_Output_Panel.class).get(0);
		GraphPanel panel = Ui.find(graph, GraphPanel.class).get(0);
		Ui.edt(() -> Ui.find(ui.frame, Tabs_TabbedPane.class).get(0).setSelectedComponent(graph));
		assertEachCurveDrawn(graph, panel);
		// the reactant {300, 200} has no level at 8005, 8010, ...: k(E) there is infinite and not drawn
		ui.fill("ethane", new String[] { "300", "200" }, new String[] { "250" }, "8000", "100", "9000", "8000", "2");
		ui.click("Calculate!");
		// (9000 - 8000) / 100 + 1 = 11 rows; the wait also covers the output becoming visible
		// again.
		Ui.until(() -> ui.output.getRowCount() == 11 && ui.output.isShowing());
		assertEachCurveDrawn(graph, panel);
	}

	/** Paints off the event thread, so that a painting that never ends fails the test, not the suite. */
	private void assertEachCurveDrawn(Tab_Graphical_Output_Panel graph, GraphPanel panel) throws Exception {
		// Two passes per curve, each clicking log. axis once; the failure message reports
		// getLogAxis.
		for (String curve : new String[] { "DoS reactant", "DoS transition", "SoS transition", "reaction rate" }) {
			for (int log = 0; log < 2; log++) {
				Ui.edt(() -> Ui.button(graph, curve).doClick());
				Ui.edt(() -> Ui.button(graph, "log. axis").doClick());
				BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics g = image.getGraphics();
				panel.paintComponent(g);
				g.dispose();
				// black inside the plot area, away from the axes, is the curve (or the log(0) note)
				int black = 0;
				// The scanned area leaves out the left sixth, the right tenth, the top eighth and
				// the bottom fifth of the image.
				for (int x = image.getWidth() / 6; x < image.getWidth() * 9 / 10; x++)
					for (int y = image.getHeight() / 8; y < image.getHeight() * 4 / 5; y++)
						if (image.getRGB(x, y) == Color.BLACK.getRGB())
							black++;
				// More than 20 black pixels counts as a drawn curve.
				assertTrue(curve + " log " + graph.getLogAxis(), black > 20);
			}
		}
	}

	@Test
	public void saveInputAsWritesNameEnergiesAndTables() throws Exception {
		ui.fill("ethane", new String[] { "300", "200" }, new String[] { "250" }, "0", "10", "1000", "100", "1");
		File file = File.createTempFile("rrkm", ".xml");
		ui.later("Save Input As...");
		assertEquals("ethane_inputData.xml", Ui.choose(file));
		Ui.until(() -> new String(Files.readAllBytes(file.toPath())).contains("</inputvalues>"));
		// Whitespace between tags is removed so the table rows match as one string, however the
		// file is indented.
		String xml = new String(Files.readAllBytes(file.toPath())).replaceAll(">\\s+<", "><");
		for (String part : new String[] { "name=\"ethane\"", "<energyStart value=\"0\"", "<energyStep value=\"10\"",
				"<energyEnd value=\"1000\"", "<energyThreshold value=\"100\"", "<pathDegeneracy value=\"1\"",
				"<row>300</row><row>200</row></table_reacHarmFreq>", "<row>250</row></table_tranStateFreq>" })
			assertTrue(part, xml.contains(part));
	}

	@Test
	public void openRestoresExactlyWhatTheFileHolds() throws Exception {
		// The trailing null reactant row must survive the save and the load.
		ui.fill("ethane", new String[] { "300", "200", "100", null }, new String[] { "250", "150" }, "0", "10", "1000", "100", "1");
		File file = File.createTempFile("rrkm", ".xml");
		ui.later("Save Input As...");
		Ui.choose(file);
		Ui.until(() -> new String(Files.readAllBytes(file.toPath())).contains("</inputvalues>"));
		// Different values with other row counts, so the checks show the file replaced them
		// instead of merging with them.
		ui.fill("other", new String[] { "9", "8", "7", "6", "5", "4" }, new String[] { "3" }, "1", "1", "1", "1", "2");
		// Ctrl+O with the focus in a table, then a click on Calculate!, as a user does
		ui.clickCell(ui.reac, 0);
		ui.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_O);
		Ui.choose(file);
		// The name field returning to ethane marks the load as done.
		Ui.until(() -> "ethane".equals(Ui.find(ui.input, JTextField.class).get(0).getText()));
		assertEquals(Arrays.asList("300", "200", "100", null), Ui.column(ui.reac, 0));
		assertEquals(Arrays.asList("250", "150"), Ui.column(ui.tran, 0));
		// Field 3 is the derived step count (1000 - 0) / 10 = 100, and field 4 the threshold 100.
		String[] energies = { "0", "10", "1000", "100", "100", "1" };
		for (int i = 0; i < 6; i++)
			assertEquals(energies[i], ui.input.energy[i].getText());
		AbstractButton calculate = Ui.button(ui.frame, "Calculate!");
		// A real click at the button's centre moves focus out of the table, as a user's click
		// would.
		ui.click(calculate, new Rectangle(calculate.getSize()));
		Ui.until(() -> ui.output.getRowCount() == 101);
		assertNull(Ui.open("Input Error!"));
		// the empty row is dropped by the calculation, the loaded values stay
		assertEquals(Arrays.asList("300", "200", "100"), Ui.column(ui.reac, 0));
	}

	@Test
	public void clearEmptiesNameEnergiesAndTables() throws Exception {
		ui.fill("ethane", new String[] { "300", "200" }, new String[] { "250" }, "0", "10", "1000", "100", "1");
		Ui.edt(() -> Ui.button(ui.frame.getJMenuBar(), "Clear").doClick());
		assertEquals("", Ui.find(ui.input, JTextField.class).get(0).getText());
		for (JTextField field : ui.input.energy)
			assertEquals("", field.getText());
		assertEquals(Arrays.asList(""), Ui.column(ui.reac, 0));
		assertEquals(Arrays.asList(""), Ui.column(ui.tran, 0));
	}

	@Test
	public void helpAndAboutOpenAndClose() throws Exception {
		ui.later("Help Content");
		Dialog help = Ui.dialog("Help Content");
		Ui.edt(() -> Ui.button(help, "Thank for the help...").doClick());
		Ui.until(() -> Ui.open("Help Content") == null);
		ui.later("About");
		Dialog about = Ui.dialog("About this program");
		Ui.edt(() -> Ui.button(about, "Thanks And Goodbye").doClick());
		Ui.until(() -> Ui.open("About this program") == null);
	}
}

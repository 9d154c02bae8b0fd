/*
 * Starts a Main_Frame, finds its parts by walking the component tree and then drives it in two
 * ways. Event-thread calls (get, edt, doClick) make changes and read state, and a java.awt.Robot
 * sends real mouse and key input where focus matters. Swing work goes through invokeAndWait, so
 * such a call returns once the change is done; results the program delivers later are awaited with
 * until. Buttons that open modal dialogs are pressed with later, and the dialog or file chooser is
 * then answered from the test thread via dialog and choose.
 */
package rrkm;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Test helper: starts the real window and drives it as a user would (clicks, keys, dialogs).
 */
class Ui {

	Main_Frame frame;
	Tab_Input_Panel input;
	JTable reac, tran, output;
	Robot robot;

	Ui() throws Exception {
		frame = get(() -> new Main_Frame());
		// The first two tables in the input panel are taken as the reactant and transition-state
		// tables, by component order.
		input = find(frame, Tabs_TabbedPane.class).get(0).getInputPanel();
		reac = find(input, JTable.class).get(0);
		tran = find(input, JTable.class).get(1);
		output = find(find(frame, Tab_Tabular_Output_Panel.class).get(0), JTable.class).get(0);
		robot = new Robot();
		// A 20 ms pause after each robot event.
		robot.setAutoDelay(20);
	}

	/**
	 * Runs c on the event thread and waits for its value; a checked exception is wrapped in a
	 * RuntimeException, which invokeAndWait reports as an InvocationTargetException.
	 */
	static <T> T get(Callable<T> c) throws Exception {
		AtomicReference<T> ref = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				ref.set(c.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return ref.get();
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Depth-first in component order, so get(0) is the first match; a JMenu keeps its items in its
	 * popup menu, not among its children, hence that branch.
	 */
	static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof JMenu)
				found.addAll(find(((JMenu) c).getPopupMenu(), type));
			else if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	/**
	 * The first button with exactly this text; an AssertionError makes a missing button fail the
	 * test.
	 */
	static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/**
	 * Up to 200 checks 50 ms apart, about ten seconds, then a final check whose failure reads
	 * timed out.
	 */
	static void until(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (get(cond))
				return;
			Thread.sleep(50);
		}
		assertTrue("timed out", get(cond));
	}

	static Dialog dialog(String title) throws Exception {
		until(() -> open(title) != null);
		return open(title);
	}

	/**
	 * Returns null when no showing dialog has this title.
	 */
	static Dialog open(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
				return (Dialog) w;
		return null;
	}

	/** Clicks a button or menu item later on the EDT, for those that open a modal dialog. */
	void later(String text) {
		AbstractButton b = button(frame, text);
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	void click(String text) throws Exception {
		edt(() -> button(frame, text).doClick());
	}

	/** Answers the file chooser that opens next with the given file; returns the proposed name. */
	static String choose(File file) throws Exception {
		// Searches every showing window for a JFileChooser, whatever dialog hosts it.
		Callable<JFileChooser> shown = () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && !find(w, JFileChooser.class).isEmpty())
					return find(w, JFileChooser.class).get(0);
			return null;
		};
		until(() -> shown.call() != null);
		JFileChooser chooser = get(shown);
		// The proposed name is read before the selection is replaced.
		String proposed = get(() -> chooser.getSelectedFile() == null ? null : chooser.getSelectedFile().getName());
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		return proposed;
	}

	/**
	 * energies holds five values for fields 0, 1, 2, 4 and 5; field 3 is skipped, so values 3 and
	 * 4 go to fields 4 and 5.
	 */
	void fill(String name, String[] reacValues, String[] tranValues, String... energies) throws Exception {
		edt(() -> {
			find(input, JTextField.class).get(0).setText(name);
			for (int i = 0; i < 6; i++)
				if (i != 3)
					input.energy[i].setText(energies[i < 3 ? i : i - 1]);
			set(reac, reacValues);
			set(tran, tranValues);
		});
	}

	static void set(JTable table, String... values) {
		DefaultTableModel tm = (DefaultTableModel) table.getModel();
		// Clears all rows, then adds one single-cell row per value; a null value gives an empty
		// row.
		tm.setRowCount(0);
		for (String v : values)
			tm.addRow(new String[] { v });
	}

	static List<Object> column(JTable table, int col) throws Exception {
		return get(() -> {
			List<Object> values = new ArrayList<Object>();
			for (int i = 0; i < table.getRowCount(); i++)
				values.add(table.getValueAt(i, col));
			return values;
		});
	}

	/** Fills a valid input and calculates it; waits for the Tabular Output. */
	void calculate() throws Exception {
		// Start 0, step 2, end 200, threshold 2.5, degeneracy 3, which gives 101 output rows.
		fill("ethane", new String[] { "1", "2", "3" }, new String[] { "1", "2" }, "0", "2", "200", "2.5", "3");
		click("Calculate!");
		until(() -> output.getRowCount() > 0 && output.isShowing());
	}

	static String clipboard() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	/** A real mouse click into a table cell, which gives the table the focus. */
	void clickCell(JTable table, int row) throws Exception {
		// The cell rectangle is in table coordinates; click adds the table's screen position.
		click(table, get(() -> table.getCellRect(row, 0, true)));
		until(() -> table.isFocusOwner());
	}

	/** A real mouse click into the middle of the area r of c. */
	void click(Component c, Rectangle r) throws Exception {
		Point s = get(() -> c.getLocationOnScreen());
		robot.mouseMove(s.x + r.x + r.width / 2, s.y + r.y + r.height / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// waitForIdle lets the events be handled before the caller checks results.
		robot.waitForIdle();
	}

	/** Presses the keys together, then releases them. */
	void keys(int... codes) throws Exception {
		for (int c : codes)
			robot.keyPress(c);
		// Released in reverse order, so Ctrl stays down until V is up.
		for (int i = codes.length - 1; i >= 0; i--)
			robot.keyRelease(codes[i]);
		robot.waitForIdle();
	}

	void close() throws Exception {
		edt(() -> {
			// Disposes every window, dialogs included, so the next test starts with none.
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}
}

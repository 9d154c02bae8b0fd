/*
 * Builds and shows the main window. One RRKM_Control is shared by the tab pane and the menu bar,
 * and the menu bar is wired to the tab pane's input panel, so the tabs are created first.
 */
package rrkm;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class Main_Frame extends JFrame {

  private static final long serialVersionUID = 5728999663618132512L;
  private Main_MenuBar menubar;
  private Tabs_TabbedPane tabs;
  private RRKM_Control control = new RRKM_Control();

  public Main_Frame() {
    this.tabs = new Tabs_TabbedPane(control);
    this.menubar = new Main_MenuBar(control, tabs.getInputPanel());
    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    getContentPane().setLayout(new GridLayout(0, 1, 0, 0));
    setTitle("RRKM-Calc");

    // Set Frame Properties
    setJMenuBar(this.menubar);
    getContentPane().add(this.tabs);

    // Set the size of the window
    setMinimumSize(new Dimension(890, 550));
    setPreferredSize(new Dimension(890, 550));
    pack();

    // This Frame Settings
    setLocationRelativeTo(null);
    setVisible(true);
  }

  public static void main(String[] args) {
    new Main_Frame();
    return;
  }
}

/*
 * Builds the File, Edit and Help menus. Open, Save Input As, Clear and Calculate pass their action
 * to the input panel given to the constructor, Exit ends the JVM, and the two Help items open
 * dialogs. Each register method adds a listener to one item field, so the constructor creates each
 * item before registering it. Ctrl+O, Ctrl+S, Ctrl+N and F1 are accelerators; Calculate, Exit and
 * About have none.
 */
package rrkm;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

public class Main_MenuBar extends JMenuBar {

  private static final long serialVersionUID = -891276749147658862L;
  private RRKM_Control control;
  /**
   * Receives the open, save, clear and calculate requests; it is the panel passed to the
   * constructor.
   */
  private Tab_Input_Panel input_panel;
  private JMenuItem menuItem_calculate, menuItem_clear, menuItem_exit, menuItem_saveas, 
                    menuItem_open, menuItem_helpcontent, menuItem_about;

  /**
   * Calculate hands the work to start_calc on the input panel and has no keyboard shortcut.
   */
  private void registerCalcListener() {     
    menuItem_calculate.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        input_panel.start_calc();

      }
    });
  }

  private void registerClearListener() {
    menuItem_clear.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent arg0) {
        input_panel.clearInput();

      }
    });
  }


  private void registerOpenListener() {
    menuItem_open.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        input_panel.open();
      }
    });

  }
  
  private void registerSaveInputAsListener() {
    menuItem_saveas.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        input_panel.saveInputAs();
      }
    });
    
  }
  
  private void registerExitListener() {
    menuItem_exit.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Ends the JVM with status 0 at once; nothing is asked or saved first.
        System.exit(0);
      }
    });
  }
  
  private void registerHelpListener() {
    menuItem_helpcontent.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent arg0) {
        // A single custom button replaces the usual OK. The modal dialog is placed relative to the
        // menu bar's parent.
        Object[] options = { "Thank for the help..." };
        // The shortcuts listed here must match the accelerators set in the constructor, so
        // changing a key means changing this text too.
        JOptionPane.showOptionDialog(getParent(), "Read the manual to get all Information about this program!\n\nAll input in cm^-1 and American digits (000.0000)\n\nAvailable Shortcuts:\n Strg + O -- Open Input File\n Strg + N -- Clear Input Data\n Strg + S -- Save Input File", "Help Content", JOptionPane.DEFAULT_OPTION,
            JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
      }
    });
  }
  
  private void registerAboutListener() {
    menuItem_about.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent arg0) {
        
        GridBagLayout gbl_aboutLayout = new GridBagLayout();
        // A new modeless dialog is built on every click, so several About windows can be open at
        // once.
        final JDialog dialog = new JDialog();
        dialog.setLayout(gbl_aboutLayout);
        GridBagConstraints gbc_aboutText = new GridBagConstraints();
        gbc_aboutText.gridx = 0;
        gbc_aboutText.gridy = 0;
        // A JLabel renders the HTML heading, table and list as formatted text.
        final JLabel aboutText = new JLabel("<html><h2>&nbsp;&nbsp;About RRKM-Calc</h2><table>"
                                            +" <tr><td>author:</td><td>Alex Sample</td></tr>"
                                            +"<tr><td>contact:</td><td>contact@rrkm-calc.example</td></tr>"
                                            +"<tr><td>web:</td><td>rrkm-calc.example</td></tr>"
                                            +"<tr><td>version:</td><td>1.02</td></tr> </table>"
                                            +"<h3>&nbsp;&nbsp;This program uses the following sources</h3>"
                                            +"<ul><li>JDOM2 (for saving and loading input data)</li>"
                                            +"<li>Java Tip 77 on javaworld.com (base for c&p in )</li>"
                                            +"</ul></html>");
        final JButton close = new JButton("Thanks And Goodbye");
        GridBagConstraints gbc_closeButton = new GridBagConstraints();
        gbc_closeButton.gridx = 0;
        gbc_closeButton.gridy = 1;
        // Disposing of the dialog releases its window resources, just as closing it does under
        // DISPOSE_ON_CLOSE.
        close.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(final ActionEvent arg0) {
            dialog.dispose();
          }
        });
        
        
        dialog.add(aboutText, gbc_aboutText);
        dialog.add(close, gbc_closeButton);
        dialog.setSize(400, 300);
        dialog.setTitle("About this program");
        dialog.setLocationRelativeTo(null);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
      }
    });
  }
  

  /**
   * Each item is created first, then its listener is registered, then its shortcut is set and it
   * is added. Adding File, Edit and Help in this order fixes their order on the bar.
   */
  public Main_MenuBar(RRKM_Control control, Tab_Input_Panel input_panel) {
    this.control = control;
    this.input_panel = input_panel;

    // Create the File menu and set the items with their shortcuts
    JMenu menu_file = new JMenu("File");
    add(menu_file);

    menuItem_open = new JMenuItem("Open");
    registerOpenListener();    
    menuItem_open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
    menu_file.add(menuItem_open);
    
    menu_file.add(new JSeparator());
    
    menuItem_saveas = new JMenuItem("Save Input As...");
    registerSaveInputAsListener();
    menuItem_saveas.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
    menu_file.add(menuItem_saveas);
    
    menu_file.add(new JSeparator());
    
    menuItem_exit = new JMenuItem("Exit");
    registerExitListener();
    menu_file.add(menuItem_exit);

    
    // Create the Edit menu and set the items with their shortcuts
    JMenu menu_edit = new JMenu("Edit");
    add(menu_edit);
    
    menuItem_clear = new JMenuItem("Clear");
    registerClearListener();
    menuItem_clear.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
    menu_edit.add(menuItem_clear);
      
    menuItem_calculate = new JMenuItem("Calculate");
    registerCalcListener();
    menu_edit.add(menuItem_calculate);
    
    // Create the Help menu and set the items with their shortcuts
    JMenu menu_help = new JMenu("Help");
    add(menu_help);
    
    menuItem_helpcontent = new JMenuItem("Help Content");
    registerHelpListener();
    // F1 with no modifier key opens the help dialog.
    menuItem_helpcontent.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    menu_help.add(menuItem_helpcontent);
    
    menu_help.add(new JSeparator());
    
    menuItem_about = new JMenuItem("About");
    registerAboutListener();
    menu_help.add(menuItem_about);
    
  }

}

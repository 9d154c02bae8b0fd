/*
 * Plots one column of an energy-indexed result table as a line graph on a linear or base-10 log
 * y-axis. setResultVector thins the table into parallel arrays holding plotSteps filled points.
 * Each repaint reads the selected column and the log flag from the parent
 * Tab_Graphical_Output_Panel and sizes the drawing area from the panel. It then derives
 * pixels-per-unit scales from the first and last points, draws the axes, ticks and labels, and
 * draws the curve. paintComponent checks only resultVector for null before reading the arrays, so
 * setResultVector fills both together.
 */
package rrkm;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import javax.swing.JPanel;

public class GraphPanel extends JPanel {
  
  private static final long serialVersionUID = 7067794205991591764L;

  //Parent
  private Vector<Vector<Double>> resultVector; //Ergebnisdaten
  
  //Size
  private double parentWidth, parentHeight; // the width and height of the parent panel
  private double plotWidth, plotHeight; // the width and height of the data rectangle
  /**
   * Both spacings are recomputed from the current panel size by initSize on every paint.
   */
  private double padding, labelspace; // the boundary spacing, text height
  private double yDownline; // the height of the downline of the y-Axis
  
  //Data
  private double energy[], dosr[], dost[], sost[], rate[];  //Ergebnisdaten
  /**
   * Count of filled slots. It can drop below the arrays' length when rows are skipped, so every
   * loop and the polyline use it rather than the array length.
   */
  private int plotSteps;
  /**
   * Pixel coordinates of the curve, rebuilt on each paint by createPlotData or createLogPlotData.
   */
  private int xPoints[], yPoints[];
  
  //Ratio
  private double xpart, ypart_dosr, yLogpart_dosr, ypart_dost, yLogpart_dost;
  private double ypart_sost, yLogpart_sost, ypart_rate, yLogpart_rate;
  
  /**
   * 1 reactant density, 2 transition-state density, 3 transition-state sum; other values get the
   * rate label. Copied from the parent on every paint.
   */
  private int selectValue;
  private boolean logAxis;
  
  /**
   * Resamples the result rows into the arrays. energyThreshold, truncated to whole units, offsets
   * the transition-state rows, so table index i reads dost and sost at i - shift. Example: with
   * threshold 300, index 300 reads index 0, and indices below 300 fall back to 1.
   */
  public void setResultVector(Vector<Vector<Double>> resultVector, double energyStart, double energyStep, double energyThreshold) {
    this.resultVector = resultVector;

    // Set array sizes
    int shift = (int) energyThreshold;
    // A step below 1 is taken as 1, the finest step of the whole-unit energy grid.
    energyStep = Math.max(1, energyStep);
    // Number of strides from energyStart to the last energy. Example: start 0, last 10000 and step
    // 10 give 1000.
    plotSteps = (int) ((resultVector.get(0).lastElement() - energyStart) / energyStep);
    
    int step;
    // Under 200 points, the range is resampled with a stride of 0.5% of the energy range, giving
    // about 200 points, but at least 1. Example: range 1000 gives step 5 and plotSteps 200.
    if(plotSteps < 200) {
      step = Math.max(1, (int) (0.005 * (resultVector.get(0).lastElement() - energyStart)));
      plotSteps = (int) ((resultVector.get(0).lastElement() - energyStart) / step);
    }
    else {
      step = (int) energyStep;
    }
    
    // Init Arrays
    energy = new double[plotSteps];
    dosr = new double[plotSteps];
    dost = new double[plotSteps];
    sost = new double[plotSteps];
    rate = new double[plotSteps];
    
    // Get data and setup Array
    for(int i = 0, j = 0; j < plotSteps; i += step, ++j) {
      
      // It may happen that energyStart != Energy[0]
      if(resultVector.get(0).get(i) < energyStart) {
        // Undoing the loop's ++j keeps this slot for the next row, while i still advances by the
        // stride.
        --j;
      } else if (resultVector.get(4).get(i) < 1 || resultVector.get(4).get(i).isInfinite()) {
        // Rows with rate below 1 or infinite (reactant density 0) are dropped. plotSteps shrinks so
        // that only filled slots are drawn, while the arrays keep their first length.
        --j;
        --plotSteps;
      } else {
        energy[j] = resultVector.get(0).get(i);
        dosr[j] = resultVector.get(1).get(i);
        try {
          // An index below 0 or past the row's end makes Vector.get throw
          // ArrayIndexOutOfBoundsException, so the slot gets 1, whose log10 is 0.
          dost[j] = resultVector.get(2).get(i - shift);
        } catch (ArrayIndexOutOfBoundsException e) {
          dost[j] = 1;
        }
        try {
          sost[j] = resultVector.get(3).get(i - shift);
        } catch (ArrayIndexOutOfBoundsException e) {
          sost[j] = 1;
        }
        rate[j] = resultVector.get(4).get(i);
      }
    }
  }
  
  /**
   * Padding is 2% and label space 5% (capped at 50 px) of the longer panel side, and the data
   * rectangle is what is left after one label space and two paddings. Example: an 800x500 panel
   * gives padding 16, label space 40 and a 728x428 plot.
   */
  private void initSize() {
    // Pane-Size
    parentWidth = getWidth();
    parentHeight = getHeight();
    
    // Padding and labelspace
    padding = (parentWidth > parentHeight) ? (0.02 * parentWidth) : (0.02 * parentHeight);
    labelspace = (parentWidth > parentHeight) ? (0.05 * parentWidth) : (0.05 * parentHeight);
    
    // Maximum labelspace
    if(labelspace > 50) labelspace = 50;
    
    // Plot data
    plotWidth = parentWidth - (labelspace + padding + padding);
    plotHeight = parentHeight - (labelspace + padding + padding);
    
    // Downlines
    yDownline = padding + plotHeight;
  }
  
  /**
   * The first point maps to the axis origin and the last to the far edge. Values outside the
   * first-to-last span land outside the rectangle, and the log ratios need positive end values.
   * Example: plot width 728 and energy 0 to 10000 give xpart 0.0728 px per unit.
   */
  private void initPlotRange() {
    // Calc ratio
    xpart = plotWidth / (energy[plotSteps - 1] - energy[0]);
    ypart_dosr = plotHeight / (dosr[plotSteps - 1] - dosr[0]);
    yLogpart_dosr = plotHeight / (Math.log10(dosr[plotSteps - 1]) - Math.log10(dosr[0]));
    ypart_dost = plotHeight / (dost[plotSteps - 1] - dost[0]);
    yLogpart_dost = plotHeight / (Math.log10(dost[plotSteps - 1]) - Math.log10(dost[0]));
    ypart_sost = plotHeight / (sost[plotSteps - 1] - sost[0]);
    yLogpart_sost = plotHeight / (Math.log10(sost[plotSteps - 1]) - Math.log10(sost[0]));
    ypart_rate = plotHeight / (rate[plotSteps - 1] - rate[0]);
    yLogpart_rate = plotHeight / (Math.log10(rate[plotSteps - 1]) - Math.log10(rate[0]));
  }
  
  /**
   * The labels are rotated to read upward from their anchor, so longer texts get a lower anchor
   * (35 to 95 px below mid-height) to sit near the middle. On a log axis, selection 2 draws only
   * its label and no ticks.
   */
  private void drawAxis(Graphics g) { // DRAW AXIS
    double xStart = labelspace + padding;
    double xEnd = labelspace + padding + plotWidth;
    double yStart = padding + plotHeight;
    
    // X-axis
    g.drawLine((int) xStart, (int) yDownline, (int) xEnd, (int) yDownline);
    g.drawLine((int) (xEnd - 5), (int) (yDownline - 5), (int) xEnd, (int) yDownline);
    g.drawLine((int) (xEnd - 5), (int) (yDownline + 5), (int) xEnd, (int) yDownline);
    
    // Y-axis
    g.drawLine((int) xStart, (int) (yStart), (int) xStart, (int) (padding));
    g.drawLine((int) (xStart - 5), (int) (padding + 5), (int) xStart, (int) padding);
    g.drawLine((int) (xStart + 5), (int) (padding + 5), (int) xStart, (int) padding);
    
    // Labels
    char superscriptMinus = '\u207b';
    char superscriptOne = '\u00b9';
    String xlabel = "energy [cm" + superscriptMinus + superscriptOne + "]";
    // The x label starts 15 px left of the panel centre, at the bottom edge of the label space.
    g.drawString(xlabel, (int) (0.5 * parentWidth - 15), (int) (yDownline + labelspace));
    
    drawXTicks(g);
    
    // Ylabel and ticks
    if(logAxis) {
      switch (selectValue) {
        case 1:
          String yLogLabel_dosr = "Log. Density of states (reactant) [cm]";
          ylabel(g, (int) (padding - 5), (int) (padding + 0.5 * plotHeight + 65), yLogLabel_dosr);
          drawYLogTicks(g, dosr, yLogpart_dosr);
          break;
        
        case 2:
          String yLogLabel_dost = "Log. Density of states (transition state) [cm]";
          ylabel(g, (int) (padding - 5), (int) (padding + 0.5 * plotHeight + 95), yLogLabel_dost);
          break;
          
        case 3:
          String yLogLabel_sost = "Log. Sum of states (transition state) [1]";
          ylabel(g, (int) (padding - 5), (int) (padding + 0.5 * plotHeight + 90), yLogLabel_sost);
          drawYLogTicks(g, sost, yLogpart_sost);
          break;

        default:
          String yLogLabel_rate = "Log. reaction rate [s " + superscriptMinus + superscriptOne + "]";
          ylabel(g, (int) (padding - 5), (int) (padding + 0.5 * plotHeight + 35), yLogLabel_rate);
          drawYLogTicks(g, rate, yLogpart_rate);
      }
    } else {
      switch (selectValue) {
      case 1:
        String yLabel_dosr = "Density of states (reactant) [cm]";
        ylabel(g, (int) (padding - 5), (int) (padding + 0.5 * plotHeight + 65), yLabel_dosr);
        drawYTicks(g, dosr, ypart_dosr);
        break;
      
      case 2:
        String yLabel_dost = "Density of states (transition state) [cm]";
        ylabel(g, (int) (padding - 5), (int) (padding + 0.5 * plotHeight + 95), yLabel_dost);
        drawYTicks(g, dost, ypart_dost);
        break;
        
      case 3:
        String yLabel_sost = "Sum of states (transition state) [1]";
        ylabel(g, (int) (padding - 5), (int) (padding + 0.5 * plotHeight + 90), yLabel_sost);
        drawYTicks(g, sost, ypart_sost);
        break;

      default:
        String yLabel_rate = "reaction rate [s " + superscriptMinus + superscriptOne + "]";
        ylabel(g, (int) (padding - 5), (int) (padding + 0.5 * plotHeight + 35), yLabel_rate);
        drawYTicks(g, rate, ypart_rate);
      }
    }
  }
  
  /**
   * Ticks fall every 5000 energy units from 0. Values below the first energy are skipped, as are
   * those within 500 units of the last. Example: energy 1200 to 21000 gives ticks at 5000, 10000,
   * 15000 and 20000, each with a gray grid line to the top.
   */
  private void drawXTicks(Graphics g) {
    int y1 = (int) yDownline;
    int y2 = (int) (yDownline + 0.5 * padding);
    for(int i=0; i < energy[plotSteps-1]-500; i += 5000) {
      if(i < energy[0]) continue;
      int xKoor = (int) (padding + labelspace + (i - energy[0]) * xpart);
      g.setColor(Color.BLACK);
      g.drawLine(xKoor, y1, xKoor, y2);
      g.drawString(""+i, xKoor-16, (int) (y2 + padding));
      g.setColor(Color.LIGHT_GRAY);
      g.drawLine(xKoor, (int) yDownline, xKoor, (int) padding);
    }
  }
  
  /**
   * Dividing the span by 10 while it stays above 1 counts j and grows adding from 0.01. Ticks then
   * fall every 5*adding and are labeled in units of 10^(j-1). Example: span 3500 gives j=4 and
   * adding 100, so ticks fall every 500 and 1500 is shown as 1.5E3.
   */
  private void drawYTicks(Graphics g, double[] values, double yPart) {
    // Calculate exponent (E n)
    int x1 = (int) labelspace;
    int x2 = (int) (labelspace + padding);
    double yrange = values[plotSteps - 1] - values[0];
    double adding = 0.01;
    double i;
    int j=0;
    for(i = yrange; (i > 1); i/=10) {
      adding *= 10;
      ++j;
    }
    for(i=0; i < values[plotSteps-1]; i += 5*adding) {
      if(i < values[0]) continue;
      int yKoor = (int) (yDownline - (i - values[0]) * yPart);
      g.setColor(Color.BLACK);
      g.drawLine(x1, yKoor, x2, yKoor);
      g.drawString((0.1*i/adding)+"E"+(j-1), (int) padding + 2, yKoor - 4);
      g.setColor(Color.LIGHT_GRAY);
      g.drawLine(x2, yKoor, (int) (x2 + plotWidth), yKoor);
    }
  }
  
  /**
   * Major ticks fall at each power of ten below the last value. Those under the first value are
   * skipped, but j still counts them, so the exponent in each label matches its tick. A ratio of
   * last to first under 20 (about 1.3 decades) adds minor ticks.
   */
  private void drawYLogTicks(Graphics g, double[] values, double yPart) {
    int x1 = (int) labelspace;
    int x2 = (int) (labelspace + padding);
    int j = 0;
    for(double i=1; i < values[plotSteps-1]; i*=10, ++j) {
      if(i < values[0]) continue;
      int yKoor = (int) (yDownline - (Math.log10(i) - Math.log10(values[0])) * yPart);
      g.setColor(Color.BLACK);
      g.drawLine(x1, yKoor, x2, yKoor);
      g.drawString("1.0E" + j, (int) padding + 2, yKoor - 4);
      g.setColor(Color.LIGHT_GRAY);
      g.drawLine(x2, yKoor, (int) (x2 + plotWidth), yKoor);
    }
    if(values[plotSteps-1]/values[0] < 20) drawYMinorLogTicks(g, values, yPart);
  }
  
  /**
   * In each decade i, draws ticks at 0.1i to 0.9i below and at 1i to 9i above. It keeps only those
   * within the data range, starting with the decade that holds the first value, so a range with
   * no power of ten still gets ticks. k grows by adding 0.1, so its values are approximate.
   */
  private void drawYMinorLogTicks(Graphics g, double[] values, double yPart) {
    for(double i=1; i < values[plotSteps-1]; i*=10) {
      // This skips decades that lie wholly below the first value.
      if(10*i < values[0]) continue;
      int x1 = (int) (labelspace + 0.5 * padding);
      int x2 = (int) (labelspace + padding);
      for(double j=1, k=0.1; j < 10; ++j, k+=0.1) {
        int yKoorDown = (int) (yDownline - (Math.log10(k*i) - Math.log10(values[0])) * yPart);
        int yKoorUp = (int) (yDownline - (Math.log10(j*i) - Math.log10(values[0])) * yPart);
        // Down ticks only need to exceed the first value, since k*i stays below i, which the outer
        // loop keeps below the last value.
        if(k*i > values[0]) {
          g.setColor(Color.BLACK);
          g.drawLine(x1, yKoorDown, x2, yKoorDown);
          g.setColor(Color.LIGHT_GRAY);
          g.drawLine(x2, yKoorDown, (int) (x2 + plotWidth), yKoorDown);
        }
        if(j*i > values[0] && j*i < values[plotSteps-1]) {
          g.setColor(Color.BLACK);
          g.drawLine(x1, yKoorUp, x2, yKoorUp);
          g.setColor(Color.LIGHT_GRAY);
          g.drawLine(x2, yKoorUp, (int) (x2 + plotWidth), yKoorUp);
        }
      }
    }
  }
  
  /**
   * The energy offset times xpart gives x, and the value offset times ypart, measured up from the
   * axis row, gives y. The first point therefore sits at the origin, and the arrays are sized to
   * plotSteps so the polyline gets only the filled points.
   */
  private void createPlotData(double[] xvalues, double[] yvalues, double ypart) {
    xPoints = new int[plotSteps];
    yPoints = new int[plotSteps];
    for(int i=0; i < plotSteps; ++i) {
      xPoints[i] = (int) (padding + labelspace + (xvalues[i] - xvalues[0]) * xpart);
      yPoints[i] = (int) (yDownline - (yvalues[i] - yvalues[0]) * ypart);
    }
  }
  
  /**
   * Same mapping applied to log10 of the values, which must be positive for the logarithm to be
   * finite.
   */
  private void createLogPlotData(double[] xvalues, double[] yvalues, double ypart) {
    xPoints = new int[plotSteps];
    yPoints = new int[plotSteps];
    for(int i=0; i < plotSteps; ++i) {
      xPoints[i] = (int) (padding + labelspace + (xvalues[i] - xvalues[0]) * xpart);
      yPoints[i] = (int) (yDownline - (Math.log10(yvalues[i]) - Math.log10(yvalues[0])) * ypart);
    }
  }
  
  /**
   * Repaints everything on each call. With no data, the panel is filled with the parent's
   * background and nothing else is drawn. Otherwise it fills white, computes the scales, draws the
   * axes, and draws the chosen curve with a 3 px stroke.
   */
  @Override
  public void paintComponent(Graphics g) { // MAIN
    super.paintComponent(g); // fills background AND color the JPanel.
    
    // Get parent settings
    selectValue = ((Tab_Graphical_Output_Panel) getParent()).getSelectValue();
    logAxis = ((Tab_Graphical_Output_Panel) getParent()).getLogAxis();
    
    initSize();
    
    if(resultVector == null) {
      // Data is null
      g.setColor(getParent().getBackground());
      g.fillRect(0, 0, (int) parentWidth, (int) parentHeight);
    } else {
      // Data exists
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, (int) parentWidth, (int) parentHeight);
      
      initPlotRange();
      
      // choose axis scaling and plot
      g.setColor(Color.BLACK);
      drawAxis(g);
      if(logAxis) {
        switch (selectValue) {
        case 1: createLogPlotData(energy, dosr, yLogpart_dosr);
                break;
        case 2: createLogPlotData(energy, dost, yLogpart_dost);
                break;
        case 3: createLogPlotData(energy, sost, yLogpart_sost);
                break;
        // Case 4 runs on into the empty default, which changes nothing.
        case 4: createLogPlotData(energy, rate, yLogpart_rate);

        default:
          break;
        }
        g.setColor(Color.BLACK);
        Graphics2D g2D = (Graphics2D) g;
        g2D.setStroke(new BasicStroke(3));
        if(selectValue == 2) g2D.drawString("log(0) prevents a meaningful drawing! Uncheck the 'log. axis' checkbox", 100, 100);
        else g2D.drawPolyline(xPoints, yPoints, plotSteps);
      
      } else {
        switch (selectValue) {
        case 1: createPlotData(energy, dosr, ypart_dosr);
                break;
        case 2: createPlotData(energy, dost, ypart_dost);
                break;
        case 3: createPlotData(energy, sost, ypart_sost);
                break;
        case 4: createPlotData(energy, rate, ypart_rate);

        default:
          break;
        }
        g.setColor(Color.BLACK);
        Graphics2D g2D = (Graphics2D) g;
        g2D.setStroke(new BasicStroke(3));
        g2D.drawPolyline(xPoints, yPoints, plotSteps);
      }
      
    }
  }
  
  /**
   * Rotating a derived font by 270 degrees, rather than the Graphics, turns the text to read
   * bottom to top at (x, y) and leaves the drawing coordinates unchanged. Restoring the old font
   * keeps later strings upright.
   */
  private void ylabel(Graphics g, int x, int y, String label) {
    Graphics2D g2D = (Graphics2D) g;
    AffineTransform fontAT = new AffineTransform();
    Font curFont = g2D.getFont();
    fontAT.rotate(270 * Math.PI/180);
    g2D.setFont(curFont.deriveFont(fontAT));
    g2D.setColor(Color.BLACK);
    g2D.drawString(label, x, y);
    g2D.setFont(curFont);
  }

}

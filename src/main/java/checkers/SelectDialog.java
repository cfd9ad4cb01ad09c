/*
 * Shows a Swing dialog that lists, in two tables, facts held by the shared Jess engine Checker.r:
 * movement facts from the MOVEMENT module and Piece facts from MAIN. The dialog only adds a title
 * label and a SelectPanel and then packs itself. The panel places its controls at fixed pixel
 * positions and fills both tables by running its search handler once when it is built and again on
 * each click of Search. The handler defines two Jess queries, runs them, collects the matched
 * facts, and turns their slots into string rows for new table models.
 */
package checkers;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.DefaultTableModel;

import checkers.Grid.Square;

import jess.Fact;
import jess.JessException;
import jess.Token;
import jess.ValueVector;

public class SelectDialog extends JDialog {
    public SelectDialog() {
        String myTitle="Movement";
        // The system look and feel is set before any component is made, so the components built
        // below pick it up; a failure only prints a message and the current look and feel stays.
        String laf = UIManager.getSystemLookAndFeelClassName();
        try {
            UIManager.setLookAndFeel(laf);
        }//end try
        catch (UnsupportedLookAndFeelException exc) {
        	System.err.println("Warning: UnsupportedLookAndFeel: " + laf);
        }//end catch
        catch (Exception exc) {
        	System.err.println("Error loading " + laf + ": " + exc);
        }//end catch
        // Closing only hides the dialog, so the same instance, with its panel and filled tables,
        // can be shown again.
        addWindowListener(new WindowAdapter() {
             public void windowClosing(WindowEvent e) {
                 hide();
             }//end windowClosing method
        });

        setResizable(true);
        setTitle(myTitle);
        setLocation(200, 200);

        JLabel jLabel1 = new JLabel();
        jLabel1.setFont(new Font("MS Sans Serif", Font.BOLD, 18));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText(myTitle);
        SelectPanel myPanel = new SelectPanel();
        getContentPane().add(jLabel1, BorderLayout.NORTH);
        getContentPane().add(myPanel, BorderLayout.CENTER);
        // Packing sizes the dialog from the panel's preferred 550 by 380 plus the title label
        // above it.
        pack();
    }//end SelectDialog constructor method

    /**
     * Holds the filter controls and the two result tables; its own doLayout sets every bound and
     * does not call the layout manager.
     */
    public class SelectPanel extends JPanel {
      private JComboBox actionSelect, colorSelect, pieceSelect;
      private JTable movementTable, PieceTable;
      private JTextField pointInput, levelInput;
      private JLabel pieceLabel, actionLabel, colorLabel, pointLabel, levelLabel;
      private JButton searchButton;
      private JScrollPane jScrollPane, jScrollPane2;

      public SelectPanel() {
          pieceSelect = new JComboBox();
          actionSelect = new JComboBox();
          colorSelect = new JComboBox();
          pointInput = new JTextField();
          pieceLabel = new JLabel();
          colorLabel = new JLabel();
          actionLabel = new JLabel();
          pointLabel = new JLabel();
          levelLabel = new JLabel();
          levelInput = new JTextField();
          searchButton = new JButton();
          jScrollPane = new JScrollPane();
          movementTable = new JTable();
          jScrollPane2 = new JScrollPane();
          PieceTable = new JTable();

          add(pieceSelect);
          add(actionSelect);
          add(colorSelect);
          add(pointInput);
          pieceLabel.setText("Piece");
          add(pieceLabel);
          colorLabel.setText("Color");
          add(colorLabel);
          actionLabel.setText("Action");
          add(actionLabel);
          pointLabel.setText("Point");
          add(pointLabel);
          levelLabel.setText("Level");
          add(levelLabel);
          add(levelInput);
          searchButton.setText("Search");
          // The handler ignores its event argument, which is why init can call it with null.
          searchButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  searchButtonActionPerformed(e);
              }//end actionPerformed method
          });
          add(searchButton);
          jScrollPane.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
          movementTable.setRowSelectionAllowed(false);
          jScrollPane.setViewportView(movementTable);
          add(jScrollPane);
          jScrollPane2.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
          PieceTable.setRowSelectionAllowed(false);
          jScrollPane2.setViewportView(PieceTable);
          add(jScrollPane2);
          // init comes last because it fills the combo boxes and runs the search, which writes
          // into the tables created above.
          init();
      }//end SelectPanel constructor

      /**
       * Both queries bind slot variables without any constant tests, so every movement fact and
       * every Piece fact is collected; none of the combo boxes or text fields are read here.
       */
      private void searchButtonActionPerformed(ActionEvent evt) {
            ArrayList result = new ArrayList(),
                      result2 = new ArrayList();
            try {
                // Each search defines the query again before running it.
                Checker.r.executeCommand("(defquery search " +
                                                "(MOVEMENT::movement (point ?point) " +
                                                          "(level ?level) " +
                                                          "(action ?action) " +
                                                          "(numberOfAction ?numberAction) " +
                                                          "(next ?next)" +
                                          "))");
                // The query runs twice: the result stored here under RESULT is replaced by the one
                // the Jess command stores next, and that second iterator is the one fetched.
                Checker.r.store("RESULT", Checker.r.runQuery("search", new ValueVector()));
                Checker.r.executeCommand("(store RESULT (run-query search))");
                Iterator resultList = ((Iterator)Checker.r.fetch("RESULT").externalAddressValue(null));
                Token token;
                while (resultList.hasNext()) {
                    token = (Token)resultList.next();
                    // fact(1) takes the matched movement fact, because a query token holds the
                    // query's own trigger fact at index 0.
                    result.add(token.fact(1));
                }//end while
                Checker.r.executeCommand("(defquery searchPiece " +
                                                "(MAIN::Piece (PRS ?next) " +
                                                         "(OBJECT ?piece) " +
                                                         "(number ?number) " +
                                                         "(color ?color) " +
                                                         "(level ?level) " +
                                                         "(virtual ?virtual) " +
                                                         "(king ?king)" +
                                          "))");
                // Same two-step store as above, under RESULT2, for the Piece facts.
                Checker.r.store("RESULT2", Checker.r.runQuery("searchPiece", new ValueVector()));
                Checker.r.executeCommand("(store RESULT2 (run-query searchPiece))");
                resultList = ((Iterator)Checker.r.fetch("RESULT2").externalAddressValue(null));
                while (resultList.hasNext()) {
                    token = (Token)resultList.next();
                    // Index 1 again skips the query trigger fact and keeps the matched Piece fact.
                    result2.add(token.fact(1));
                }//end while
            }//end try
            catch (JessException exc) {
                // A Jess error stops collecting and is only printed; the tables are still rebuilt
                // from the facts gathered before it.
                System.err.println(exc);
            }//end catch
            if (result!=null) {
                int length = result.size();
                String data[][] = new String[length][9];
                String column[] = {"Number","Color","Square","Point","NOA","Div", "Action", "Level","Next"};
                for (int i = 0; i < length; i++) {
                  try {
                        Fact f = (Fact)result.get(i);
                        // The piece slot holds the Piece object itself, so number, color and
                        // current square come from that object rather than from fact slots.
                        Piece p = (Piece)f.getSlotValue("piece").externalAddressValue(null);
                        Square square = p.getSquare();
                        int number = p.getNumber();
                        boolean color = p.getColor();
                        Square nextSquare = (Square)f.getSlotValue("next").externalAddressValue(null);
                        // Point and numberOfAction are parsed from their printed form, so an
                        // integer slot such as 3 and a float slot such as 3.0 both give a double.
                        double point = Double.parseDouble(f.getSlotValue("point").toString());
                        String action = f.getSlotValue("action").toString();
                        String level = f.getSlotValue("level").toString();
                        double numberOfAction = Double.parseDouble(f.getSlotValue("numberOfAction").toString());
                        data[i][0] = Integer.toString(number);  
                        data[i][1] = color?"white":"red";
                        data[i][2] = square.toString();
                        data[i][3] = Double.toString(point);
                        data[i][4] = Double.toString(numberOfAction);
                        // Div is point divided by numberOfAction in double arithmetic: point 6
                        // with 3 actions gives 2.0; 0 actions gives Infinity, or NaN when point is
                        // also 0, and throws nothing.
                        data[i][5] =  Double.toString(point/numberOfAction);
                        data[i][6] = action;
                        data[i][7] = level;
                        data[i][8] = nextSquare.toString();
                  }//end try
                  catch (JessException exc) {
                    // A failed slot read leaves the rest of that row null, which shows as empty
                    // cells, and the loop goes on with the next fact.
                    System.err.println(exc);
                  }//end catch
                }//end for
                // A new model replaces the table contents on every search; with no facts the table
                // shows only its nine headers.
                movementTable.setModel(new DefaultTableModel(data,column));
            }//end if
            if (result2!=null) {
                int length = result2.size();
                String data[][] = new String[length][6];
                String column[] = {"square","number","color","level","virtual","king"};
                for (int i = 0; i < length; i++) {
                    try {
                        Fact f = (Fact)result2.get(i);
                        // The square slot holds a Square object shown through its toString; the
                        // other slots are shown as Jess prints their values.
                        data[i][0] = f.getSlotValue("square").externalAddressValue(null).toString();
                        data[i][1] = f.getSlotValue("number").toString();
                        data[i][2] = f.getSlotValue("color").toString();
                        data[i][3] = f.getSlotValue("level").toString();
                        data[i][4] = f.getSlotValue("virtual").toString();
                        data[i][5] = f.getSlotValue("king").toString();
                    }//end try
                    catch (JessException exc) {
                        System.err.println(exc);
                    }//end catch
                }//end for
                PieceTable.setModel(new DefaultTableModel(data,column));
            }//end if
      }//end searchButtonActionPerformed method

      /**
       * Labels sit on y=10, inputs and the button on y=40, the movement table from y=90 and the
       * piece table from y=240, each 500 wide and 120 high, so they end at x=520 and y=360, inside
       * the 550 by 380 size returned below.
       */
      public void doLayout() {
          pieceSelect.setBounds(20, 40, 90, 20);
          actionSelect.setBounds(210, 40, 80, 20);
          colorSelect.setBounds(130, 40, 60, 20);
          pointInput.setBounds(310, 40, 40, 20);
          pieceLabel.setBounds(20, 10, 40, 20);
          colorLabel.setBounds(130, 10, 40, 20);
          actionLabel.setBounds(210, 10, 40, 20);
          pointLabel.setBounds(310, 10, 40, 20);
          levelLabel.setBounds(360, 10, 40, 20);
          levelInput.setBounds(360, 40, 40, 20);
          searchButton.setBounds(420, 40, 70, 20);
          jScrollPane.setBounds(20, 90, 500, 120);
          movementTable.setBounds(20, 90, 500, 120);
          jScrollPane2.setBounds(20, 240, 500, 120);
          PieceTable.setBounds(20, 240, 500, 120);
      }//end doLayout method

      public Dimension getMinimumSize() {
        return new Dimension(550, 380);
      }//end getMinimumSize method

      public Dimension getPreferredSize() {
        return new Dimension(550, 380 );
      }//end getPreferredSize method

      /**
       * The action box starts with an empty entry before eat and move.
       */
      public void init() {
          actionSelect.addItem("");
          actionSelect.addItem("eat");
          actionSelect.addItem("move");
          // Color choices are the turn flags printed in upper case, the side to move first: with
          // white, which is true in Piece, to move, the items read TRUE then FALSE.
          colorSelect.addItem(Boolean.toString(Checker.getInstance().getTurn()).toUpperCase());
          colorSelect.addItem(Boolean.toString(!Checker.getInstance().getTurn()).toUpperCase());
          levelInput.setText("0");
          pieceSelect.addItem(null);
          // The first search runs here so both tables are already filled when the dialog is first
          // shown.
          searchButtonActionPerformed(null);
      }//end init method
   }//end SelectPanel class
}//end SelectDialog class

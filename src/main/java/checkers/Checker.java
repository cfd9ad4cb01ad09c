/*
 * Main dialog and entry point: main asks for a game mode, builds two players linked to each other,
 * shows the window, fills the board and gives player[0] the first turn. The static Rete engine r
 * is shared by every class here that sends Jess commands, and the constructor loads main.clp into
 * it. The singleton is built during class initialisation, so that batch and the window layout run
 * before the mode dialog appears. The Play button restarts whichever player turn selects, and win
 * reports the winner and sets isOver.
 */
package checkers;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import jess.JessException;
import jess.Rete;

public class Checker extends JDialog
{
	static Rete r = new Rete();
	boolean isOver=false;
	boolean turn;
	static Player[] player = new Player[2];
	private static Checker checker=new Checker();

	public Checker()
	{
		String name="Checker"; 
		String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
		try {
			UIManager.setLookAndFeel(lookAndFeel);
		} catch (UnsupportedLookAndFeelException e) {
			System.err.println("Warning: UnsupportedLookAndFeel: " + lookAndFeel);
		} catch (Exception e) {
			System.err.println("Error loading " + lookAndFeel + ": " + e);
		}
		// Closing the window ends the whole program, not only this dialog.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		setResizable(false);
		
	    setTitle(name);
		JLabel f = new JLabel();
		f.setFont(new Font("MS Sans Serif", Font.BOLD, 18));
		f.setHorizontalAlignment(SwingConstants.CENTER);
		f.setText(name);
		footPanel = new FootPanel();
		getContentPane().add(f,BorderLayout.NORTH);
		getContentPane().add(Grid.getInstance(),BorderLayout.CENTER);
		getContentPane().add(footPanel,BorderLayout.SOUTH);
		
		pack();
		
		// Errors while loading main.clp are printed and construction carries on.
		try {
			r.executeCommand("(batch main.clp)");			
        } catch( JessException je ) {
        	System.err.println( je ) ;
        }
	}
	
	private class FootPanel extends JPanel
	{
		private JLabel actionLabel= new JLabel();
		private JScrollPane jScrollPane1 = new JScrollPane();
		private JTextArea resultTextArea=new JTextArea();
		private JButton playBtn;
		private JButton movBtn;

		
	    public FootPanel()
	    {
		actionLabel.setText("Movement");
		add(actionLabel);

		
		resultTextArea.setEditable( false );
		jScrollPane1.setViewportView(resultTextArea);
		add(jScrollPane1);
		
		playBtn= new JButton();
		playBtn.setText("Play");
		playBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt){
				// With turn true player[1] is asked to play, otherwise player[0].
				if (turn) player[1].hasTurn(); else player[0].hasTurn();
				}
		});
		add(playBtn);
		
		movBtn= new JButton();
		movBtn.setText("Move");
		movBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt){
			  SelectDialog sd=new SelectDialog(); sd.show();}
		});
		add(movBtn);
	    }
	    /**
	     * Controls sit at fixed pixel positions inside the 300 by 180 size that both size methods
	     * report, so moving a control means changing these bounds.
	     */
	    public void doLayout() {
	        actionLabel.setBounds(30,10, 80, 20);
	        jScrollPane1.setBounds(20,40,250,90);
	        playBtn.setBounds(60,140,80,30);
	        movBtn.setBounds(150,140,80,30);
	    }
		
	    public Dimension getMinimumSize() {return new Dimension(300,180);}
	    public Dimension getPreferredSize() {return new Dimension(300,180);}
	}
	
	private FootPanel footPanel;
    
    public static Checker getInstance(){return checker;}

	
	
	public static void main(String[] args)
	 {
	    Object[] possibilities = {
               "Human vs Human",
               "Human vs Jess",
               "Jess vs Jess",
	    };
		// showInputDialog returns null when the user cancels, which exits at once.
		String mode=(String)JOptionPane.showInputDialog(null,"Choose a mode","Input",JOptionPane.INFORMATION_MESSAGE,null,possibilities,possibilities[0]);
		if(mode==null) System.exit(0);
			if(mode.equals("Human vs Human")){
				player[0]=new Human("Human",true);
				player[1]=new Human("Human",false);
			} else if(mode.equals("Human vs Jess")){
				player[0]=new Human("Human",true);
				player[1]=new Jess("Jess",false);
				
			} else if(mode.equals("Jess vs Jess")){
				player[0]=new Jess("Jess",true);
				player[1]=new Jess("Jess",false);
				
			} else alert("Please, choose a mode");
        // Each player's next points at the other, so a player ending its turn hands play straight
        // to its opponent.
        player[0].setNext(player[1]);
        player[1].setNext(player[0]);
        checker.show();
        // The board is filled only after the window is shown, and player[0] plays only once the
        // board exists.
        checker.init();
        player[0].hasTurn();
    }

	public static void alert(Exception e){ 
		JOptionPane.showMessageDialog(null,e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
		e.printStackTrace();
	}

	public static void alert(String s){ 
		JOptionPane.showMessageDialog(null,s,"Information",JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Appends to the foot panel's read-only text area, one message per line.
	 */
	public void displayMessage(String msm){footPanel.resultTextArea.append(msm + "\n");}
    public void init(){Board.getInstance().init();}

	public void win(boolean color){
		// If player[0]'s color differs from the winning color, player[1] is named without checking
		// its color.
		if (player[0].color==color) alert(player[0]+" win the game." );
		else alert(player[1]+" win the game." );
		isOver=true;
	}
	public boolean isOver(){return isOver;}
	public boolean getTurn(){return turn;}
}

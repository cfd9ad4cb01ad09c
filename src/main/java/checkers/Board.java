/*
 * A single shared list of pieces with static lookups by square position and by number and color,
 * plus a count per color; each lookup scans the list in order and returns the first match or null.
 * init has the shared Jess engine create twelve numbered pieces of each color as dynamic
 * instances, then initialises each one.
 */
package checkers;

import java.util.LinkedList;
import java.util.ListIterator;

import jess.JessException;


public class Board extends LinkedList
{
	private static Board board = new Board();
	private Board(){}
	
	 
	void init(){
		
		boolean b; 
		String s;
		for(int i=0; i<12; i++){
			b=false;
			for(int k=0; k<2; k++){
				// b flips before each use, so each number i gets a TRUE piece first and then a
				// FALSE piece, 24 in all.
				b=! b;
				
				s="(definstance Piece (new checkers.Piece " +i+ " " +Boolean.toString(b).toUpperCase() + ")" + " dynamic)"; 
				try{
					Checker.r.executeCommand(s);
				} catch( JessException je ) {
					System.err.println( je ) ;
				}
				
				// Relies on the piece just created already being in this list; otherwise select
				// returns null.
				select(i,b).init();
				
			}
		}
	}

	public static Piece select(int row,int col)
	{		
		ListIterator li = board.listIterator();
		while (li.hasNext())
		{
			Piece p = (Piece)li.next();
			if ((p.getSquare().getRow()==row)&&(p.getSquare().getCol()==col)) return p;
		} 
		return null; 
	}

	public static Piece select(int number,boolean color)
	{
		ListIterator li = board.listIterator();
		while (li.hasNext())
		{
			Piece p = (Piece)li.next();
			if ((p.getNumber()==number)&&(p.getColor()==color)) return p;
		} 
		return null; 
	}

	public static int count(boolean color)
	{
		ListIterator li = board.listIterator();
		int n=0;
		while (li.hasNext())
		{
			Piece p = (Piece)li.next();
			if(p.getColor()==color) n++;
		} 
		return n;
	}

	public String toString(){
		ListIterator li = listIterator();
		String s = "";
		while (li.hasNext()){
			s += li.next();
		}
		return s;	
	}
	public static Board getInstance(){return board;}	
}

/*
 * An 8 by 8 panel of square canvases plus one shared off-board square. getSquare maps any row and
 * column to a square and returns the off-board one outside 0..7, and each square draws the piece
 * it holds. A square asks Board for its piece when its free flag changes, so the grid and the
 * piece list must agree on positions.
 */
package checkers;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;


public class Grid extends JPanel
{

	public final static int ROW_MIN=0;
	public final static int COL_MIN=0;
	
	public final static int ROW_MAX=8;
	public final static int COL_MAX=8;

	private static Square[][] square=new Square[ROW_MAX][COL_MAX];
	
	public Dimension getMinimumSize() { return new Dimension(270,270); }
	public Dimension getPreferredSize() { return new Dimension(270,285); }
	
	/**
	 * Must come after the square array, which the constructor fills, and before outside, which
	 * needs grid as its outer instance.
	 */
	private static Grid grid=new Grid();
	private static Square outside=grid.new Square();
	
	private Grid()
	{
		// Gives square (i,j) WHITE when i+j is even and BLACK when it is odd: row 0 starts with b
		// false, so bl becomes true at column 0.
		boolean b=true;
		for(int i=0; i<ROW_MAX; i++){
			b=!b;
			boolean bl=b;
			for(int j=0; j<COL_MAX; j++){
				bl=! bl;
			
				square[i][j] = new Square(i,j,bl);
				add(square[i][j]);
			}
		}
	}
	
	/**
	 * True on row 0 for color true and on row 7 for color false.
	 */
	public static boolean backLine(Square q,boolean color)
	{
		return ((q.getRow()==0)& (color))|((q.getRow()==7)& (!color));
	}
	
	static public Square getSquare(int i, int j)
	{
		// Off-grid lookups return outside, whose isFree and isLegal are false, so neighbours past
		// an edge never count as targets.
		if (i>=ROW_MAX | i<ROW_MIN | j>=COL_MAX | j<COL_MIN) return outside;
		else return square[i][j];
	}
	



	public String toString()
	{
		String s="The Grid \r\n";
		for(int i=0; i<ROW_MAX; i++){
			for(int j=0; j<COL_MAX; j++) s +=square[i][j];
			s +="\r\n";
		}
		return s;
	}
	
	public class Square extends Canvas    
	{
	   final static boolean WHITE=true;
	   final static boolean BLACK=false;
	   final static int edge=30;
	   
	   private boolean isFree=true;
	   private Piece piece;
	   private int col;
	   private int row;
	   private int x;
	   private int y;
	   private boolean SQcolor=WHITE;
	   private boolean outside=false;
	   final Font f = new Font("SansSerif", Font.BOLD, 12);
	
		public Square(){outside=true;}
		
		private Square(int i, int j, boolean b)
		{
			row=i; col=j;
			SQcolor=b;
			// x and y are diagonal coordinates: square (0,1) gives x -6 and y 1, and (7,7) gives x
			// 7 and y 0.
			x=row-7+col;
			y=col-row;
			setSize(edge,edge);
			setBackground((SQcolor==WHITE)?Color.white:Color.black);
			addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e)
				{
					// Prints the square only for presses that carry modifier bits.
					if(e.getModifiers()>0) System.out.println("Square "+row+" "+col);
				}
			});
		}
		
		/**
		 * The row sets the horizontal pixel position and the column sets the vertical one.
		 */
		public void doLayout() { setBounds(row*edge, col*edge, edge, edge); }
		
		public boolean isWhite(){return SQcolor;}
		public boolean isLegal(){
			if (Math.abs(getX())+Math.abs(getY())<=7 && SQcolor==BLACK && !outside)
			return true; 
			else return false;}
		public boolean isFree(){return (isFree & !outside);}
		public void setFree(boolean b){
			isFree=b; 
			// The piece is read again from Board on each call, so it is null when no listed piece
			// reports this square.
			piece=Board.select(row,col);
			repaint();
		}
		public String toString(){return ("Square ("+row+", "+col+") ");}
		
	    public boolean equals(Object obj)
	    {
	    	if (obj==null | !(obj instanceof Square)) return false;
			Square sq=(Square)obj;
			return (sq.getCol()==col && sq.getRow()==row);
	    }
	    
	    public boolean PieceHasNotTheColor(boolean b)
	    {
	    	if (piece==null) return false; else {
	    		if (b!= piece.getColor()) return true; else return false;
	    	}
	    }
		public Piece getPiece(){return piece;}
		public int getCol(){return col;}
		public int getRow(){return row;}
		public int getX(){return x;}
		public int getY(){return y;}
		
		public boolean getColor(){return SQcolor;}


		public void paint(Graphics g)
		{
			g.clearRect(0,0,edge,edge);
			if (!isFree){
				if (piece==null) return;
				g.setColor((piece.getColor()==WHITE)?Color.white:Color.red);
				g.fillOval(3,3,edge-7,edge-7);
				if (piece.isKing()) {
					g.setColor(Color.YELLOW);
					g.fillOval(8,8,edge-15,edge-15);
				}

				g.setColor(Color.black);
				g.setFont(f);
				FontMetrics fm = getFontMetrics(f);
				int n=piece.getNumber();
				int w = fm.stringWidth(""+n);
				int h = fm.getHeight();
				// Centres the number: with a width of 7 and a height of 15 it draws at (11, 22).
				int xn=(edge - w)/2;
				int yn=(edge + h)/2;
				g.drawString(""+n,xn,yn);
				
					
			}

		}

		
	}
	
	public static Grid getInstance(){return grid;}
	
}

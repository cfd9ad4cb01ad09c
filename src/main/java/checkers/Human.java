/*
 * A console player: play reads commands from standard input and turns them into moves, jumps,
 * debug prints or raw Jess commands. It repeats until a move, jump or smr-move completes, then
 * passes the turn to next. Move and jump list the allowed targets among the piece's four
 * neighbouring squares, where the third and fourth count only for kings. selectSquare and
 * selectPiece prompt for numbers on the same reader and fall back when the input is bad.
 */
package checkers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import checkers.Grid.Square;
import jess.JessException;


public class Human extends Player
{
	
	
	public Human(String s,boolean b){
		super(s,b);
	}
	
	public void play(){
		
		// b stays true until a command completes a turn; only then does the loop end and next get
		// the turn.
		boolean b=true;
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		do{
			

		try{
			StringTokenizer st=null;
			do{
				try{
					System.out.print("CMD " +( (Checker.getInstance().getTurn())? "white":"red") + " >");
					String line=stdin.readLine();
					// End of input: no command can come any more.
					if (line==null) return;
					st = new StringTokenizer(line);
				}
				catch(IOException e){System.err.println(e);}
			} 
			while (st.countTokens()<1); 
			// param holds the words after the command, so "print piece 3 true" gives cmd print and
			// param {piece, 3, true}.
			String[] param=new String[st.countTokens()-1];
			
			String cmd = st.nextToken().toLowerCase();
			int i=0;
			while(st.hasMoreTokens()) {
				param[i] = st.nextToken();
				i++;
            }
    		if (cmd.equals("print")){
				// print needs at least one argument, and print piece needs two more; without them
				// the syntax is shown.
				if (param.length>0 && param[0].equals("board")) System.out.println(Board.getInstance());
				else if (param.length>0 && param[0].equals("grid")) System.out.println(Grid.getInstance());
				else if (param.length>2 && param[0].equals("piece")){ 
					Piece piece = Board.select(Integer.parseInt(param[1]),Boolean.parseBoolean(param[2]));
					System.out.println(piece);
				}
				else System.out.println("syntax is: print <object> where <object> is board or grid or piece");
    		}
    		else if (cmd.equals("move"))
    		{
    			Piece piece=selectPiece(stdin,color);
				System.out.println("\n posible movement:");
				if(piece!=null){
					Square[] square=new Square[4];
					square[0]=piece.getNLS();
					square[1]=piece.getNRS();
					square[2]=piece.getPLS();
					square[3]=piece.getPRS();
					
					// Unusable targets are set to null, and since equals returns false for null,
					// the later checks can never match them.
					if(square[0].isFree() && square[0].isLegal()) System.out.println(square[0]); else square[0]=null;
					if(square[1].isFree() && square[1].isLegal()) System.out.println(square[1]); else square[1]=null;
					if(square[2].isFree() && square[2].isLegal() && piece.isKing()) System.out.println(square[2]); else square[2]=null;
					if(square[3].isFree() && square[3].isLegal() && piece.isKing()) System.out.println(square[3]); else square[3]=null;
					if(square[0]==null & square[1]==null & square[2]==null & square[3]==null){
						System.out.println("actualy, this piece can not be moved");
					} else {
						Square sq=selectSquare(stdin);
						if(sq!=null){
							if(!sq.equals(square[0]) && !sq.equals(square[1]) && !sq.equals(square[2]) && ! sq.equals(square[3])){
								System.out.println("This square is not allowed");
							} else {
								piece.move(sq);
								b=false;
							}
						} else {
	    					System.out.println("error on the command"); 
						}
					}
				}
    		}
    		
    		else if(cmd.equals("jump"))
    		{
    			Piece piece=selectPiece(stdin,color);				

				if(piece==null){
					System.out.println("error on the command");
				} else {
				Square[] square=new Square[4];
				Square[] jumpSquare=new Square[4];

				square[0]=piece.getNLS();
				square[1]=piece.getNRS();
				square[2]=piece.getPLS();
				square[3]=piece.getPRS();

				jumpSquare[0]=piece.getNNLS();
				jumpSquare[1]=piece.getNNRS();
				jumpSquare[2]=piece.getPPLS();
				jumpSquare[3]=piece.getPPRS();
				
    			System.out.println("\n posible jump:");
				
				// A jump needs the landing square beyond to be free and legal and the adjacent
				// square to hold a piece of the other color; that piece is printed as a choice.
				if(jumpSquare[0].isFree() && jumpSquare[0].isLegal()&& !square[0].isFree()&& square[0].PieceHasNotTheColor(piece.getColor())) 
					System.out.println(square[0].getPiece()); 
				else 
					square[0]=null;
					
				if(jumpSquare[1].isFree() && jumpSquare[1].isLegal()&& !square[1].isFree() && square[1].PieceHasNotTheColor(piece.getColor())) 
					System.out.println(square[1].getPiece()); 
				else 
					square[1]=null;
					
				if(jumpSquare[2].isFree() && jumpSquare[2].isLegal()&& !square[2].isFree() && square[2].PieceHasNotTheColor(piece.getColor()) && piece.isKing()) 
					System.out.println(square[2].getPiece()); 
				else 
					square[2]=null;

				if(jumpSquare[3].isFree() && jumpSquare[3].isLegal() && !square[3].isFree()&& square[3].PieceHasNotTheColor(piece.getColor()) && piece.isKing()) 
					System.out.println(square[3].getPiece()); 
				else 
					square[3]=null;
					
				if(square[0]==null & square[1]==null & square[2]==null & square[3]==null){
					System.out.println("actualy, this piece can not jump any other");
				} else {
					// The captured piece is picked by number among the opponent's pieces, and its
					// square must be one of the adjacent squares kept above; jump then receives
					// that square.
					Piece piece1=selectPiece(stdin,!color);
					if(piece!=null && piece1!=null) {
						Square sq=piece1.getSquare();
						if(!sq.equals(square[0]) && !sq.equals(square[1]) && !sq.equals(square[2]) && !sq.equals(square[3])){
							System.out.println("This piece is not allowed");
						} else {
							piece.jump(sq);
							b=false;
						}
					} else {
						System.out.println("error on the command");
					}
				}
				}
    		}
			
			else if (cmd.equals("connect")){
				// Loads the package, connects, batches x and runs go with 2, in that order; none
				// of this ends the turn.
				Checker.r.executeCommand("(load-package jessmr.pkg)");
				Checker.r.executeCommand("(SMRConnect smr0)");
				
				Checker.r.executeCommand("(batch x)");
				
				Checker.r.executeCommand("(go 2)");
			}
			else if (cmd.equals("smr-move")){
				Square sq=selectSquare(stdin);
				int x1=sq.getX();
				int y1=sq.getY();
				sq=selectSquare(stdin);
				int x2=sq.getX();
				int y2=sq.getY();								
				// Sends the diagonal x and y of both squares as a Move fact, then ends the turn
				// without changing the board here.
				Checker.r.executeCommand("(assert(Move(init-pos-x "+x1+")(init-pos-y "+y1+")(final-pos-x "+x2+")(final-pos-y "+y2+")))");
				b=false;
			}
			

			else if (cmd.equals("smr-jump")){
				// no action
			}
			
    		else if (cmd.equals("jess")){
				String s;
				// Forwards each line to the engine until "quit" or the end of input.
				while ((s=stdin.readLine())!=null && !s.equals("quit")){
					Checker.r.executeCommand(s);					
				}
			}
			else if (cmd.equals("exit")){
				// Like jess, forwards lines to the engine until quit, and the loop then asks for
				// commands again.
				String s;
				while ((s=stdin.readLine())!=null && !s.equals("quit")){
					Checker.r.executeCommand(s);					
				}
			}
    		else System.out.println("Unknown command");
			}
			catch( JessException je ) {System.err.println( je );}
			catch( IOException ie ) {System.err.println( ie );}
			catch( NumberFormatException ne ) {System.out.println("the piece has to be a number");}
		}while (b);
	// Not reached when input ends, since the loop returns early then.
	next.hasTurn();
	}
	
	
	static public Square selectSquare(BufferedReader stdin) throws IOException{
		System.out.println("Select a square :");
 		int a=0,b=0;
		// If the row is not a number, the column is not read; any failed field stays 0, so bad
		// input selects square (0,0). A null line fails parsing in the same way.
		try{System.out.print(" row :"); a=Integer.parseInt(stdin.readLine());
		    System.out.print(" col :"); b=Integer.parseInt(stdin.readLine());}
    	catch(NumberFormatException e){System.out.println("row and col have to be a number");}
    	return Grid.getSquare(a,b);
	}
	
 
	static public Piece selectPiece(BufferedReader stdin,boolean color) throws IOException{
		System.out.println("Select a piece :");
		System.out.print(" number :"); 
		int d=0; Piece piece=null;
		// Yields null for a non-number or for a number with no piece of this color.
		try{d=Integer.parseInt(stdin.readLine());
			piece=Board.select(d,color);} 
		catch(NumberFormatException e){System.out.println("the piece has to be a number");}
    	System.out.println(piece);
    	return piece;
	}
	
	
}

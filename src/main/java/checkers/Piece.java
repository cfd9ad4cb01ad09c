package checkers;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import checkers.Grid.Square;

/**
 * A checkers piece on a Grid square. It caches its eight diagonal neighbour squares, one and two
 * steps forward and back, and tells listeners when they are recomputed.
 */
public class Piece implements Serializable {
    private PropertyChangeSupport pcs = new PropertyChangeSupport (this);
    static final boolean WHITE = true,
                         BLACK = false;
    private boolean color;
    private int actionPoint = 0;
    private int number = 0;
    private boolean king = false;
    private boolean virtual = false;
    private int level = 0;
    /**
     * These start as fresh Squares so the getters never return null before calculPos first runs.
     */
    private Square square = Grid.getInstance().new Square(),
                     nls = Grid.getInstance().new Square(),
                     nrs = Grid.getInstance().new Square(),
                    nnls = Grid.getInstance().new Square(),
                    nnrs = Grid.getInstance().new Square(),
                     pls = Grid.getInstance().new Square(),
                     prs = Grid.getInstance().new Square(),
                    ppls = Grid.getInstance().new Square(),
                    pprs = Grid.getInstance().new Square();
                    
    /**
     * A real piece registers itself with the Board. Its square stays a blank Square until init or
     * move places it.
     */
    public Piece(int n, boolean c) {
        color = c;
        number = n;
        Board.getInstance().add(this);
    }//end constructor method

    /**
     * A virtual piece is never added to the Board, and its moves never change whether a square is
     * free. The neighbours are computed at once from the given square.
     */
    public Piece(int n, boolean c, Square s, int l) {
        color = c;
        number = n;
        level = l;
        square = s;
        virtual = true;
        calculPos();
    }//end constructor method

    public void init() {
        // Row is number/4: pieces 0..3 fill row 0, 4..7 fill row 1, and so on. Even rows start at
        // column 1 and odd rows at column 0. For example, number 5 gives row 1 and column 0+1*2 = 2.
        int row = number/4,
            col = ((row+1)%2) + (number % 4) * 2;
        // The white pieces are mirrored through the board centre, so white number 5 goes to (6,5).
        if (color) {
            row  = Grid.ROW_MAX - row - 1;
            col = Grid.COL_MAX - col - 1;
        }//end if
        move(Grid.getSquare(row, col));
    }//end init method

    public void jump(Square s) {
        // The square jumped over is s. Its piece is removed from the Board and the square is freed
        // before the move.
        Piece p = Board.select(s.getRow(), s.getCol());
        Board.getInstance().remove(p);
        s.setFree(true);
        // The landing square is s reflected away from the current square. From (2,1) over (3,2),
        // the piece lands on (4,3).
        int row = s.getRow() + s.getRow() - square.getRow(),
            col = s.getCol() + s.getCol() - square.getCol();    
        move(Grid.getSquare(row, col));
        Grid.getInstance().repaint();
    }//end jump method

    public void move(Square s) {
        // The old square is freed before the new one is marked, so a move onto the same square
        // still leaves that square occupied.
        if (!virtual)
            square.setFree(true);
        square = s;
        if (!virtual)
            square.setFree(false);
        calculPos();
    }//end move method

    public String toString() {
       return (king?"King":"men") + " " + (color?"white":"red") + " " + number + " on " + square;
    }//end toString method

    /**
     * Level is part of identity, so the same piece at different search levels counts as different.
     */
    public boolean equals(Object o) {
        if (o==null || !(o instanceof Piece))
            return false;
        Piece p = (Piece)o;
        return (p.getNumber()==number && p.getColor()==color && p.square.equals(square) && p.level==level);
    }//end equals method

    public int  getNumber() {
        return number;
    }//end getNumber method

    public void setNumber(int n) {
        number = n;
    }//end setNumber method

    public Square getSquare() {
        return square;
    }//end getSquare method

    public boolean getColor() {
        return color;
    }//end getColor method

    public Square getNLS() {
        return nls;
    }//end getnls method

    public Square getNRS() {
        return nrs;
    }//end getnrs method

    public Square getNNLS() {
        return nnls;
    }//end getnnls method

    public Square getNNRS() {
        return nnrs;
    }//end getnnrs method

    public Square getPLS() {
        return pls;
    }//end getpls method

    public Square getPRS() {
        return prs;
    }//end getprs method

    public Square getPPLS() {
        return ppls;
    }//end getppls method

    public Square getPPRS() {
        return pprs;
    }//end getpprs method

    public int getLevel() {
        return level;
    }//end getLevel method

    public void setLevel(int l) {
        level = l;
    }//end setLevel method

    public void setVirtual(boolean b) {
        virtual = b;
    }//end setVirtual method

    public boolean isVirtual() {
        return virtual;
    }//end isVirtual method

    public boolean isKing() {
        return king;
    }//end isKing method

    public void addPropertyChangeListener (PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }//end addPropertyChangeListener method

    public void removePropertyChangeListener (PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }//end removePropertyChangeListener method

    /**
     * Forward is row+d, with d = -1 for white and +1 for black. Both "n" squares are forward and
     * both "p" squares are backward. The double-letter squares are two steps away, where a jump
     * would land.
     */
    private void calculPos() {
        int  d = color?-1:1;
        nls = Grid.getSquare(square.getRow()+d, square.getCol()+d);
        nrs = Grid.getSquare(square.getRow()+d, square.getCol()-d);
        pls = Grid.getSquare(square.getRow()-d, square.getCol()+d);
        prs = Grid.getSquare(square.getRow()-d, square.getCol()-d);
        int d2 = d * 2;
        nnls = Grid.getSquare(square.getRow()+d2, square.getCol()+d2);
        nnrs = Grid.getSquare(square.getRow()+d2, square.getCol()-d2);
        ppls = Grid.getSquare(square.getRow()-d2, square.getCol()+d2);
        pprs = Grid.getSquare(square.getRow()-d2, square.getCol()-d2);
        // King status is only ever set here, on reaching the back line, and is never cleared.
        if (Grid.backLine(square,color))
            king = true;
        // The old value is not kept, so it is given as null: PropertyChangeSupport then always
        // notifies the listeners, such as the engine's dynamic shadow fact.
        pcs.firePropertyChange("square", null, square); 
        pcs.firePropertyChange("nls", null, nls);
        pcs.firePropertyChange("nrs", null, nrs);
        pcs.firePropertyChange("pls", null, pls);
        pcs.firePropertyChange("prs", null, prs);
        pcs.firePropertyChange("nnls", null, nnls);
        pcs.firePropertyChange("nnrs", null, nnrs);
        pcs.firePropertyChange("ppls", null, ppls);
        pcs.firePropertyChange("pprs", null, pprs);
        pcs.firePropertyChange("king", null, king);
    }//end calculPos method
}//end piece class

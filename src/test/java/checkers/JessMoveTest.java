/*
 * From the opening position a computer white plays one turn. Every piece's square is recorded
 * before and compared after, and exactly one white piece must have gone one row down in number and
 * one column sideways.
 */
package checkers;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JessMoveTest extends Game {
    @Test
    public void fromTheOpeningTheComputerMovesOneManOneStepForward() throws Exception {
        start(new Jess("Jess", true), new Jess("Jess", false));
        List<Grid.Square> before = new ArrayList<>();
        // Squares are stored in Board order, and the comparison below matches them by index, so it
        // needs that order to survive the move.
        for (Object p : Board.getInstance())
            before.add(((Piece) p).getSquare());
        Checker.player[0].hasTurn();
        played(Checker.player[0]);
        assertEquals("", err.toString());
        List<Piece> moved = new ArrayList<>();
        for (int i = 0; i < 24; i++)
            if (!before.get(i).equals(((Piece) Board.getInstance().get(i)).getSquare()))
                moved.add((Piece) Board.getInstance().get(i));
        assertEquals(1, moved.size());
        Piece p = moved.get(0);
        assertEquals(true, p.getColor());
        Grid.Square from = before.get(Board.getInstance().indexOf(p));
        // Example: a man leaving (5, 4) must end on row 4, in column 3 or 5.
        assertEquals(from.getRow() - 1, p.getSquare().getRow());
        assertEquals(1, Math.abs(from.getCol() - p.getSquare().getCol()));
    }
}

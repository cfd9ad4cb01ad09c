/*
 * Red is cut down to piece 9, placed on (4, 3), and red's computer turn must change nothing: no
 * error, 9 where it was, no captured red piece moved, and every white piece still on rows 5 to 7.
 */
package checkers;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JessNothingTest extends Game {
    @Test
    public void withNoPieceLeftTheComputerPlaysNothing() throws Exception {
        start(new Jess("Jess", true), new Jess("Jess", false));
        List<Piece> red = new ArrayList<>();
        for (int i = 0; i < 12; i++)
            red.add(Board.select(i, false));
        captureRed(9);
        // remove(9) removes by index, and that is piece 9 because the list was filled in number
        // order.
        Piece blocked = red.remove(9);
        blocked.move(Grid.getSquare(4, 3));
        Checker.player[1].hasTurn();
        played(Checker.player[1]);
        assertEquals("", err.toString());
        assertEquals(Grid.getSquare(4, 3), blocked.getSquare());
        for (Piece p : red)
            assertEquals("captured pieces stay where they were taken", p.getNumber() / 4, p.getSquare().getRow());
        // Board now holds only blocked and white's pieces, so any other piece must still be on row
        // 5 or below.
        for (Object p : Board.getInstance())
            assertEquals(true, p == blocked || ((Piece) p).getSquare().getRow() >= 5);
    }
}

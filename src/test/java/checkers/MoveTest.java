/*
 * Tests move input on the console: a piece that is not a number, a square that is not allowed,
 * then a valid move of 9 to (4, 3), after which the squares and the turn must reflect the move.
 */
package checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MoveTest extends Game {
    @Test
    public void aPieceMovesToAListedSquareAndTheTurnPasses() throws Exception {
        start(new Human("Human", true), new Human("Human", false));
        Checker.player[0].hasTurn();
        // (6, 3) is refused, while the list shown for 9 is (4, 3) and (4, 5); the third move is
        // the one that passes the turn to red.
        type("move", "nine", "move", "9", "6", "3", "move", "9", "4", "3");
        waitFor("CMD red >");
        assertTrue(out.toString().contains("the piece has to be a number"));
        assertTrue(out.toString().contains("Square (4, 3) \nSquare (4, 5) \n"));
        assertTrue(out.toString().contains("This square is not allowed"));
        Piece nine = Board.select(9, true);
        assertEquals(Grid.getSquare(4, 3), nine.getSquare());
        // The piece and its new square must refer to each other, and the square it left must be
        // free.
        assertEquals(nine, Grid.getSquare(4, 3).getPiece());
        assertTrue(Grid.getSquare(5, 4).isFree());
    }
}

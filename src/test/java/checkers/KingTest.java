/*
 * With red reduced to piece 0 and white 9 placed on (1, 4), moving 9 to (0, 3) must crown it.
 * After red's move, 9 is offered squares back on row 1, and it takes one.
 */
package checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KingTest extends Game {
    @Test
    public void aManOnTheFarRowBecomesAKingThatMovesBack() throws Exception {
        start(new Human("Human", true), new Human("Human", false));
        captureRed(0);
        Piece nine = Board.select(9, true);
        nine.move(Grid.getSquare(1, 4));
        Checker.player[0].hasTurn();
        type("move", "9", "0", "3");
        waitFor("CMD red >");
        assertTrue(nine.isKing());
        // Red 0 moves to (1, 0), then move 9 asks for the king's squares, which include row 1
        // behind it.
        type("move", "0", "1", "0", "move", "9");
        waitFor(" posible movement:\nSquare (1, 2) \nSquare (1, 4) \n");
        // Cleared so the final wait cannot match the CMD red > printed before the crowning.
        out.reset();
        type("1", "4");
        waitFor("CMD red >");
        assertEquals(Grid.getSquare(1, 4), nine.getSquare());
    }
}

/*
 * Two computer players: white's man 9 is placed where red can jump it, white plays a turn, then
 * red plays. The test checks that white's turn moved no red piece and that red's turn took piece 9
 * and left (3, 4) empty.
 */
package checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JessCaptureTest extends Game {
    @Test
    public void theComputerPlaysItsOwnColourAndTakesACaptureOverAnyMove() throws Exception {
        start(new Jess("Jess", true), new Jess("Jess", false));
        // The move is made directly, outside any turn, just to set up the capture.
        Board.select(9, true).move(Grid.getSquare(3, 4));
        Checker.player[0].hasTurn();
        played(Checker.player[0]);
        for (int i = 0; i < 12; i++)
            assertEquals("white's turn leaves red's capture to red", i / 4, Board.select(i, false).getSquare().getRow());
        Checker.player[1].hasTurn();
        played(Checker.player[1]);
        assertEquals("", err.toString());
        assertNull(Board.select(9, true));
        assertEquals(23, Board.getInstance().size());
        assertTrue(Grid.getSquare(3, 4).isFree());
        // Either looked-up piece being red passes, so the test does not fix which way red jumped.
        Piece left = Board.select(4, 3), right = Board.select(4, 5);
        assertTrue(left != null && !left.getColor() || right != null && !right.getColor());
    }
}

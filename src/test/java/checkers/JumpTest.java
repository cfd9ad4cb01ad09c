/*
 * Two humans play: white moves 9 to (4, 3), red moves 10 to (3, 4), and white jumps. Asking to
 * jump with piece 8 is refused and the console asks again; with piece 9 the jumpable red 10 is
 * listed, chosen and removed.
 */
package checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JumpTest extends Game {
    @Test
    public void aJumpCapturesTheListedPiece() throws Exception {
        start(new Human("Human", true), new Human("Human", false));
        Checker.player[0].hasTurn();
        type("move", "9", "4", "3");
        waitFor("CMD red >");
        // Cleared so that the next wait sees only the new prompt, not the CMD red > already
        // printed.
        out.reset();
        type("move", "10", "3", "4");
        waitFor("CMD white >");
        out.reset();
        type("jump", "8", "jump", "9", "10");
        waitFor("CMD red >");
        assertTrue(out.toString().contains("actualy, this piece can not jump any other"));
        assertTrue(out.toString().contains("posible jump:\nmen red 10 on Square (3, 4) \n"));
        assertNull(Board.select(10, false));
        assertEquals(23, Board.getInstance().size());
        assertTrue(Grid.getSquare(3, 4).isFree());
        // Jumping from (4, 3) over (3, 4) lands two steps on in both coordinates, at (2, 5).
        assertEquals(Grid.getSquare(2, 5), Board.select(9, true).getSquare());
    }
}

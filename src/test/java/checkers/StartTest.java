/*
 * Starts a human-against-human game and checks the opening: no error while loading, 24 pieces with
 * 12 white, row 7 drawn whole and level, the number on the piece at (2, 5) centred, and the text
 * area naming white's turn.
 */
package checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JTextArea;

import org.junit.Test;

public class StartTest extends Game {
    @Test
    public void theWindowShowsTheWholeBoardAndTheFirstTurn() throws Exception {
        start(new Human("Human", true), new Human("Human", false));
        Checker.player[0].hasTurn();
        waitFor("CMD white >");
        assertEquals("main.clp and the pieces load without an error", "", err.toString());
        assertEquals(24, Board.getInstance().size());
        assertEquals(12, Board.count(true));
        Rectangle corner = Grid.getSquare(7, 7).getBounds();
        assertTrue("row 7 is shown whole", corner.y + corner.height <= Grid.getInstance().getHeight());
        assertEquals(Grid.getSquare(7, 0).getBounds().y, corner.y);
        BufferedImage image = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
        // Only the 30 by 30 pixels from the top-left corner of the square are painted into the
        // image.
        Grid.getSquare(2, 5).paint(image.getGraphics());
        // Starting left at 30 and right at 0 means any black pixel found sets both.
        int left = 30, right = 0; // the black of the number, inside the red piece
        for (int x = 5; x < 25; x++)
            for (int y = 5; y < 25; y++)
                if ((x - 14.5) * (x - 14.5) + (y - 14.5) * (y - 14.5) < 100 && image.getRGB(x, y) == Color.black.getRGB()) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
        // Centred means left + right is near 30: for example left 10 and right 19 give 29, which
        // is within 4.
        assertTrue("the number 10 is centred: " + left + ".." + right, Math.abs(left + right - 30) <= 4);
        String text = find(Checker.getInstance().getContentPane(), JTextArea.class).get(0).getText();
        assertEquals("Player (white) Human `s turn\n", text);
    }
}

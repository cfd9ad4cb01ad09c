/*
 * Gives every test class one harness: a static block swaps System.in for a stream fed from a queue
 * and System.out and System.err for in-memory buffers, so tests type commands with type and read
 * replies by polling out and err. start puts two players into the static Checker slots, links them
 * to each other, then shows and initialises the window. waitFor and played poll every 50 ms and
 * fail after 400 tries, about 20 seconds. The block runs once, when Game is loaded, so every test
 * class in a run shares these streams and the queue.
 */
package checkers;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A game as Checker.main starts it once a mode is chosen, with the console typed by the test: each
 * read of the standard input gives one line, as a terminal does.
 */
class Game {
    /**
     * take blocks the reading thread until a test types a line, which is how the console waits for
     * input.
     */
    static final BlockingQueue<String> input = new LinkedBlockingQueue<>();
    static final ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();

    static {
        // The single-byte read throws, so only a reader that reads in blocks can use this stream;
        // an interrupted take returns -1, which readers treat as end of stream.
        System.setIn(new InputStream() {
            public int read() {
                throw new UnsupportedOperationException();
            }

            public int read(byte[] b, int off, int len) {
                try {
                    // Each call hands over exactly one typed line with a newline added, as a
                    // terminal does.
                    byte[] line = (input.take() + "\n").getBytes();
                    System.arraycopy(line, 0, b, off, line.length);
                    return line.length;
                } catch (InterruptedException e) {
                    return -1;
                }
            }
        });
        // Autoflush makes println output reach the buffer at once, so a polling test sees it
        // without waiting for a flush.
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    static void start(Player white, Player red) {
        Checker.player[0] = white;
        Checker.player[1] = red;
        // Each player gets the other as its next, so turns can pass back and forth.
        white.setNext(red);
        red.setNext(white);
        Checker.getInstance().setVisible(true);
        Checker.getInstance().init();
    }

    static void type(String... lines) {
        input.addAll(Arrays.asList(lines));
    }

    static void waitFor(String text) throws InterruptedException {
        for (int i = 0; !out.toString().contains(text); i++) {
            assertTrue("no \"" + text + "\" in:\n" + out + err, i < 400);
            Thread.sleep(50);
        }
    }

    /** Waits until the player has played its turn. */
    static void played(Player p) throws InterruptedException {
        // A non-null getTurn is taken to mean the turn is still being played.
        for (int i = 0; p.getTurn() != null; i++) {
            assertTrue("no move in:\n" + out + err, i < 400);
            Thread.sleep(50);
        }
    }

    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Nested containers are searched recursively, depth first, so tests that take get(0) or
        // get(1) rely on the layout order of the components.
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                found.add(type.cast(k));
            if (k instanceof Container)
                found.addAll(find((Container) k, type));
        }
        return found;
    }

    /** Takes every red piece but the one numbered spared off the Board, as captures do. */
    static void captureRed(int spared) {
        for (Object o : Board.getInstance().toArray()) {
            Piece p = (Piece) o;
            // getColor false is red; -1 matches none of the numbers 0 to 11 used here, so
            // captureRed(-1) removes all twelve red pieces.
            if (!p.getColor() && p.getNumber() != spared) {
                Board.getInstance().remove(p);
                // The taken piece keeps its own square, which is only marked free; JessNothingTest
                // checks that captured pieces stay where they were.
                p.getSquare().setFree(true);
            }
        }
    }
}

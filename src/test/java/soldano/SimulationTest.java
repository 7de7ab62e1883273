package soldano;

import static org.junit.Assert.assertEquals;
import static soldano.Trajektoria.czytaj;
import static soldano.Trajektoria.zapisz;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tab "Simulation": the four simulation types on a net made by the program, as MainWin's Run
 * handler calls them.
 */
public class SimulationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fourTypesOnAConformationNet() throws Exception {
        File dir = tmp.newFolder("md");
        double[][] a = Trajektoria.lancuch();
        double[][] b = Trajektoria.przesun(a, 10, 2);
        // C moves atom 20 along x, so it differs from both A and B.
        double[][] c = Trajektoria.przesun(a, 20, 0);
        // Places p1 = A, p2 = B, p3 = C. From p1, t1 goes to B (first seen at frame 1, once) and
        // t3 to C (first seen at frame 3, twice); t2 and t4 lead back to p1.
        zapisz(dir, "a.pdb", a, b, a, c, a, c);
        soldano.Conformation.TworzSiec ts = new soldano.Conformation.TworzSiec(dir.getAbsolutePath(), 5, true);
        ts.tworzenie();
        ts.koniec();
        File alg = new File(dir, "alg3");
        // t0 leads from the start place p0 into A's place p1. Every run therefore spends its first
        // step on it.
        assertEquals("t 0 : z: p0 , do: p1\nt 1 : z: p1 , do: p2\nt 2 : z: p2 , do: p1\n"
                + "t 3 : z: p1 , do: p3\nt 4 : z: p3 , do: p1\n", czytaj(alg, "tNazwy.txt"));

        for (int type = 0; type < 4; type++) {
            // Each type runs on the same net. The saved marking is read back before the next type
            // overwrites it.
            Simulation s = new Simulation(alg, 100, type);
            s.simulate();
            s.zapiszMarking();
            // Four numbers: the start place P_0 and the three conformation places.
            String[] m = czytaj(alg, "markingPN.txt").trim().split(" ");
            assertEquals(4, m.length);
            // The start token has left P_0, and exactly one place holds the net's one token.
            assertEquals("0", m[0]);
            // Each of the three places may hold the token, but their total is always 1.
            assertEquals(1, Integer.parseInt(m[1]) + Integer.parseInt(m[2]) + Integer.parseInt(m[3]));
            if (type == 1) {
                // By time t1 (1) beats t3 (3), so the token runs p1, p2, p1, ... and after 100
                // steps, the first from P_0, it stands on p2.
                assertEquals("0 0 1 0", String.join(" ", m));
            } else if (type == 2) {
                // By priority t3 (2 occurrences) beats t1 (1): p1, p3, p1, ... ends on p3.
                assertEquals("0 0 0 1", String.join(" ", m));
            }
        }
    }
}

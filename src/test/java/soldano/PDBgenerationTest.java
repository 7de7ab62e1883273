package soldano;

import static org.junit.Assert.assertEquals;
import static soldano.Trajektoria.czytaj;
import static soldano.Trajektoria.zapisz;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tab "Create PDB": a net built and simulated by the program, then PDBgeneration as MainWin's
 * Create handler calls it.
 */
public class PDBgenerationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One hundred steps unless a test asks for fewer.
     */
    private static void symuluj(File alg) {
        symuluj(alg, 100);
    }

    private static void symuluj(File alg, int kroki) {
        // Type 0 is one of the four simulation types; zapiszMarking writes markingPN.txt into the
        // net's folder.
        Simulation s = new Simulation(alg, kroki, 0);
        s.simulate();
        s.zapiszMarking();
    }

    /** x, y, z of each ATOM line, by the PDB columns. */
    private static String wspolrzedne(File dir, String name) throws Exception {
        StringBuilder sb = new StringBuilder();
        // PDB keeps x, y and z in columns 31-38, 39-46 and 47-54, so the zero-based substrings
        // start at 30. Parsing to double turns "1.000" into "1.0" and so fixes the form of the
        // expected strings.
        for (String l : czytaj(dir, name).split("\n")) {
            if (l.startsWith("ATOM")) {
                sb.append(Double.parseDouble(l.substring(30, 38).trim())).append(",")
                        .append(Double.parseDouble(l.substring(38, 46).trim())).append(",")
                        .append(Double.parseDouble(l.substring(46, 54).trim())).append(" ");
            }
        }
        return sb.toString();
    }

    @Test
    public void generatedPdbForNetTypes1And2() throws Exception {
        File dir = tmp.newFolder("md");
        // Atom 0 never moves, so it ends on the first coordinate place; atoms 1 and 2 move once.
        zapisz(dir, "a.pdb", TworzenieSieciTest.F0, TworzenieSieciTest.F1);
        soldano.Point1.TworzSiec2 p1 = new soldano.Point1.TworzSiec2(dir.getAbsolutePath(), 2.0f);
        p1.tworzenie();
        p1.koniec();
        soldano.Point2.TworzSiec p2 = new soldano.Point2.TworzSiec(dir.getAbsolutePath(), 2.0f);
        p2.tworzenie();
        p2.koniec();
        for (String alg : new String[]{"alg1", "alg2"}) {
            File netDir = new File(dir, alg);
            symuluj(netDir);
            new PDBgeneration(netDir);
            // Each atom stands at its last place: F1 in cells of range 2, scaled back.
            assertEquals(alg, "1.0,1.0,1.0 6.0,4.0,4.0 8.0,12.0,8.0 ", wspolrzedne(netDir, "generated.pdb"));
            // Splitting gives one more piece than there are CONECT lines, as long as text follows
            // the last one.
            assertEquals(alg, 2, czytaj(netDir, "generated.pdb").split("CONECT").length - 1);
        }
    }

    @Test
    public void generatedPdbForAtomsStillOnTheirStartPlaces() throws Exception {
        File dir = tmp.newFolder("md");
        zapisz(dir, "a.pdb", TworzenieSieciTest.F0, TworzenieSieciTest.F1);
        // Range 1.2 gives places such as 4.800000190734863, longer than the 8 PDB columns.
        soldano.Point1.TworzSiec2 ts = new soldano.Point1.TworzSiec2(dir.getAbsolutePath(), 1.2f);
        ts.tworzenie();
        ts.koniec();
        File alg = new File(dir, "alg1");
        // One step moves one atom into its first place; the others still wait on their start
        // places and stand at their places of the first frame.
        symuluj(alg, 1);
        new PDBgeneration(alg);
        // With 1.2: 5 / 1.2 falls in cell 4 and 4 * 1.2 = 4.8. The 8-column field shows that with
        // the float noise rounded off.
        assertEquals("0.6,0.6,0.6 4.8,4.8,4.8 8.4,8.4,8.4 ", wspolrzedne(alg, "generated.pdb"));
    }

    @Test
    public void poSieciPdbForNetType3() throws Exception {
        File dir = tmp.newFolder("md");
        double[][] a = Trajektoria.lancuch();
        // Atom 10 is moved by 10 along z (axis 2).
        double[][] b = Trajektoria.przesun(a, 10, 2);
        zapisz(dir, "a.pdb", a, b);
        // true selects the simple alignment, as in TworzenieSieciTest's
        // conformationSimpleAlignment.
        soldano.Conformation.TworzSiec ts = new soldano.Conformation.TworzSiec(dir.getAbsolutePath(), 5, true);
        ts.tworzenie();
        ts.koniec();
        File alg = new File(dir, "alg3");
        symuluj(alg);
        new PDBgeneration(alg);
        // The token ends on p2, so the file holds conformation B, atom by atom.
        StringBuilder b3 = new StringBuilder();
        // Rounding to three decimals matches the %8.3f that zapisz writes.
        for (double[] atom : b) {
            b3.append(Math.round(atom[0] * 1000) / 1000.0).append(",").append(Math.round(atom[1] * 1000) / 1000.0)
                    .append(",").append(Math.round(atom[2] * 1000) / 1000.0).append(" ");
        }
        assertEquals(b3.toString(), wspolrzedne(alg, "poSieci.pdb"));
    }
}

package soldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static soldano.Trajektoria.czytaj;
import static soldano.Trajektoria.zapisz;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tab "Create PN": each net type built as MainWin's Calculate handler builds it.
 */
public class TworzenieSieciTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Atom 0 stays, atom 1 moves along x and comes back, atom 2 moves along y.
    static final double[][] F0 = {{1, 1, 1}, {5, 5, 5}, {9, 9, 9}};
    /**
     * Atom 1 moves by 2 along x; atom 2 moves by 4 along y.
     */
    static final double[][] F1 = {{1, 1, 1}, {7, 5, 5}, {9, 13, 9}};
    /**
     * Atom 1 is back at its F0 place; atom 2 moves another 4 along y.
     */
    static final double[][] F2 = {{1, 1, 1}, {5, 5, 5}, {9, 17, 9}};

    /** File a runs F0, F1, F2; file b repeats a's first two frames, so it only counts again. */
    private File punkty() throws Exception {
        File dir = tmp.newFolder("md");
        zapisz(dir, "a.pdb", F0, F1, F2);
        zapisz(dir, "b.pdb", F0, F1);
        return dir;
    }

    /** b.pdb also gets an atom of chain I in each frame, which the readers leave out. */
    private static void lancuchI(File dir) throws Exception {
        Files.write(new File(dir, "b.pdb").toPath(), czytaj(dir, "b.pdb").replace("END",
                "ATOM      4  CA  ALA I   4      30.000  30.000  30.000  1.00  0.00           C\nEND").getBytes());
    }

    /**
     * t5 returns atom 1 to p7, a place it already had, instead of opening a new one.
     */
    private static final String T_PUNKTY = "t 0 : atom: 0 , wsp do: p6\n"
            + "t 1 : atom: 1 , wsp do: p7\n"
            + "t 2 : atom: 2 , wsp do: p8\n"
            + "t 3 : atom: 1 , wsp do: p9 , wsp z: p7\n"
            + "t 4 : atom: 2 , wsp do: p10 , wsp z: p8\n"
            + "t 5 : atom: 1 , wsp do: p7 , wsp z: p9\n"
            + "t 6 : atom: 2 , wsp do: p11 , wsp z: p10\n";

    @Test
    public void point1() throws Exception {
        File dir = punkty();
        soldano.Point1.TworzSiec2 ts = new soldano.Point1.TworzSiec2(dir.getAbsolutePath(), 2.0f);
        ts.tworzenie();
        ts.koniec();
        File alg = new File(dir, "alg1");
        assertEquals(T_PUNKTY, czytaj(alg, "tNazwy.txt"));
        // t0 to t4 occur twice because b.pdb repeats F0 and F1. t5 and t6 happen only in a's F2.
        assertEquals("1\ntranz: 6 miejsca: 11 przes: 6\nt 0 wys: 2\nt 1 wys: 2\nt 2 wys: 2\n"
                + "t 3 wys: 2\nt 4 wys: 2\nt 5 wys: 1\nt 6 wys: 1\n", czytaj(alg, "wystapienia.txt"));
        // Cells of range 2 scaled back; atom 0 near the origin keeps only its direction.
        assertTrue(czytaj(alg, "mNazwy.txt").startsWith("p 6 : atom: 0 : 1.0,1.0,1.0\np 7 : atom: 1 : 4.0,4.0,4.0\n"));
        String siec = czytaj(alg, "siecAlg1.apnn");
        assertTrue(siec.contains("\\place{P_5}{\\name{p5}\\capacity{1}\\init{1}}"));
        assertTrue(siec.contains("\\place{P_6}{\\name{p6}\\capacity{1}\\init{0}}"));
        // Atom 2's place after its first move, p10, feeds its next move, t6.
        assertTrue(siec.contains("\\arc{A_27}{\\from{P_10} \\to{T_6} \\weight{1} \\type{ordinary}}"));
    }

    @Test
    public void point2() throws Exception {
        File dir = punkty();
        lancuchI(dir);
        soldano.Point2.TworzSiec ts = new soldano.Point2.TworzSiec(dir.getAbsolutePath(), 2.0f);
        ts.tworzenie();
        ts.koniec();
        File alg = new File(dir, "alg2");
        assertEquals(T_PUNKTY, czytaj(alg, "tNazwy.txt"));
        // p7 is filled by atom 1's start (t1) and its return (t5), so one more place, P_12,
        // gathers both and feeds the move out of p7 (t3).
        assertTrue(czytaj(alg, "wystapienia.txt").startsWith("2\ntranz: 6 miejsca: 12 przes: 6 atomy: 3\n"));
        assertTrue(czytaj(alg, "mNazwy.txt").startsWith("p 6 : 1.0,1.0,1.0\n"));
        String siec = czytaj(alg, "siecAlg1.apnn");
        assertTrue(siec.contains("\\place{P_12}{\\name{p12}\\capacity{1}\\init{0}}"));
        assertTrue(siec.contains("{\\from{T_1} \\to{P_12}"));
        assertTrue(siec.contains("{\\from{T_5} \\to{P_12}"));
        assertTrue(siec.contains("{\\from{P_12} \\to{T_3}"));
    }

    @Test
    public void point3() throws Exception {
        File dir = punkty();
        lancuchI(dir);
        soldano.Point3.TworzSiec2 ts = new soldano.Point3.TworzSiec2(dir.getAbsolutePath(), 2.0f);
        ts.tworzenie();
        ts.koniec();
        File alg = new File(dir, "alg5");
        assertEquals(T_PUNKTY, czytaj(alg, "tNazwy.txt"));
        // An atom that stays where it is counts the transition that brought it there again.
        assertTrue(czytaj(alg, "wystapienia.txt").startsWith("1\ntranz: 6 miejsca: 11 przes: 6\nt 0 wys: 5\n"));
        // Start and new-place transitions get two arcs, the move back to a known place four.
        String siec = czytaj(alg, "siecAlg1.apnn");
        // t0 to t4 and t6 get two arcs each and t5 gets four: 6 * 2 + 4 = 16.
        assertEquals(6 * 2 + 4, siec.split("\\\\arc").length - 1);
        assertTrue(siec.contains("{\\from{P_1} \\to{T_5}"));
    }

    /** File a runs A then B, file b starts at A again. */
    private File konformacje() throws Exception {
        File dir = tmp.newFolder("md");
        double[][] a = Trajektoria.lancuch();
        zapisz(dir, "a.pdb", a, Trajektoria.przesun(a, 10, 2));
        zapisz(dir, "b.pdb", a);
        return dir;
    }

    private void sprawdzKonformacje(File dir) throws Exception {
        File alg = new File(dir, "alg3");
        assertEquals("t 0 : z: p0 , do: p1\nt 1 : z: p1 , do: p2\n", czytaj(alg, "tNazwy.txt"));
        // Both files start at A, so t0 occurs twice. Only a reaches B, so t1 occurs once.
        assertEquals("3\ntranz: 1 miejsca: 2\nt 0 wys: 2\nt 1 wys: 1\n", czytaj(alg, "wystapienia.txt"));
        // The files may be listed in either order, so the pattern allows both.
        assertTrue(czytaj(alg, "wystapieniaPliki.txt").matches("t 0 plik: (a.pdb, b.pdb|b.pdb, a.pdb), \nt 1 plik: a.pdb, \n"));
    }

    @Test
    public void conformationSimpleAlignment() throws Exception {
        File dir = konformacje();
        soldano.Conformation.TworzSiec ts = new soldano.Conformation.TworzSiec(dir.getAbsolutePath(), 5, true);
        ts.tworzenie();
        ts.koniec();
        sprawdzKonformacje(dir);
    }

    @Test
    public void conformationBioJavaAlignment() throws Exception {
        File dir = konformacje();
        // false selects BioJava's alignment, which must yield the same net as the simple one.
        soldano.Conformation.TworzSiec ts = new soldano.Conformation.TworzSiec(dir.getAbsolutePath(), 5, false);
        ts.tworzenie();
        ts.koniec();
        sprawdzKonformacje(dir);
    }

    @Test
    public void contacts() throws Exception {
        File dir = tmp.newFolder("md");
        // Atoms 0 and 1 share a cell, 1 and 2 are 3 apart across a cell border, 0 and 2 are 9
        // apart and atom 3 is far from all; then atom 2 moves away.
        double[][] k0 = {{1, 1, 1}, {7, 1, 1}, {10, 1, 1}, {40, 40, 40}};
        // Atom 2 moves to x = 20, out of contact with atom 1.
        double[][] k1 = {{1, 1, 1}, {7, 1, 1}, {20, 1, 1}, {40, 40, 40}};
        zapisz(dir, "a.pdb", k0, k1);
        // With 8, the distances 6 (atoms 0 and 1) and 3 (atoms 1 and 2) give contacts, while 9
        // (atoms 0 and 2) does not.
        soldano.Contacts.TworzSiec ts = new soldano.Contacts.TworzSiec(dir.getAbsolutePath(), 8);
        ts.tworzenie();
        ts.koniec();
        File alg = new File(dir, "alg4");
        assertEquals("p 0 : 0i1\np 1 : 1i2\np 2 : start\n", czytaj(alg, "mNazwy.txt"));
        // t0 leads from no contacts to places 0 and 1. t1 drops place 1 (1i2) when atom 2 leaves.
        assertEquals("t 0 : :0,1,\nt 1 : 0,1,:0,\n", czytaj(alg, "tNazwy.txt"));
        assertEquals("4\ntranz: 1 miejsca: 2\nt 0 wys: 1\nt 1 wys: 1\n", czytaj(alg, "wystapienia.txt"));
        // The start place P_2 feeds the first transition.
        assertTrue(czytaj(alg, "siecAlg1.apnn").contains("{\\from{P_2} \\to{T_0}"));
    }
}

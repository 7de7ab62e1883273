package soldano;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Writes small trajectories for the tests as ordinary PDB files: each frame is a list of CA atoms
 * {x, y, z} with residues numbered from 1, closed by an END line.
 */
public class Trajektoria {

    public static void zapisz(File dir, String name, double[][]... klatki) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (double[][] klatka : klatki) {
            for (int i = 0; i < klatka.length; i++) {
                // Locale.ROOT keeps the decimal point a dot whatever the default locale is. Each
                // %8.3f fills exactly the 8 columns the readers cut out.
                sb.append(String.format(Locale.ROOT, "ATOM  %5d  CA  ALA A%4d    %8.3f%8.3f%8.3f  1.00  0.00           C%n",
                        i + 1, i + 1, klatka[i][0], klatka[i][1], klatka[i][2]));
            }
            sb.append("END\n");
        }
        // Only ASCII is written, so the default charset does not change the bytes.
        Files.write(new File(dir, name).toPath(), sb.toString().getBytes());
    }

    /** A 30-atom chain, long enough for BioJava's CE alignment. */
    public static double[][] lancuch() {
        double[][] a = new double[30][];
        for (int i = 0; i < 30; i++) {
            // A spiral with a 1.5 rise per atom. No two atoms coincide, so the alignment has
            // distinct points to match.
            a[i] = new double[]{3.8 * i * Math.cos(0.3 * i), 3.8 * i * Math.sin(0.3 * i), 1.5 * i};
        }
        return a;
    }

    /** The chain with one atom moved by 10 along one axis: another conformation. */
    public static double[][] przesun(double[][] a, int atom, int os) {
        double[][] b = new double[a.length][];
        for (int i = 0; i < a.length; i++) {
            // Rows are cloned, so moving one atom leaves the caller's chain unchanged.
            b[i] = a[i].clone();
        }
        // os is the axis index: 0 is x, 1 is y, 2 is z.
        b[atom][os] += 10;
        return b;
    }

    public static String czytaj(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }
}

/*
 * Turns text files from the directory given to the constructor into PDB coordinate files, and the
 * constructor runs the whole pipeline. It reads a header from wystapienia.txt whose first line
 * picks mode 1, 2 or 3, then the marking from markingPN.txt, and opens mNazwy.txt as a reader
 * shared by the later steps. Modes 1 and 2 fill miejsca with per-place coordinates and then write
 * one ATOM line per atom, plus CONECT lines chaining consecutive atoms, to generated.pdb. Mode 3
 * writes the coordinate list of a marked place to poSieci.pdb. Records are built from fixed-width
 * fields padded by wpisz or wpiszLewa, and I/O errors are logged rather than thrown.
 */
package soldano;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PDBgeneration {

    private File dir;
    /**
     * One integer per place, indexed by place number; in mode 1 a value of 1 marks where an atom
     * now sits, and in mode 3 any nonzero value selects a place to export.
     */
    private int[] marking;
    /**
     * Mode 2 only: one number per atom from the second line of markingPN.txt, later matched
     * against field 1 of tNazwy.txt lines.
     */
    private int[] last;
    /**
     * Mode 2 only: place number found for each entry of last; entries left unmatched stay 0 and so
     * read place 0's coordinates.
     */
    private int[] lastM;
    /**
     * Coordinates per place, indexed by place number: rows hold the atom number then x, y, z in
     * mode 1, and only x, y, z in mode 2; places not listed in mNazwy.txt keep all zeros.
     */
    private double[][] miejsca;
    /**
     * Size of the per-place arrays: the header's fourth field plus one, so the highest place
     * number is a valid index.
     */
    private int liczM;
    /**
     * Atom count for modes 1 and 2, half of the header's sixth field; e.g. a field of 20 gives 10
     * atoms.
     */
    private int ilosc;
    /**
     * First coordinate place for mode 1, the same sixth field unhalved; with 20 the search for
     * atoms starts at place 20.
     */
    private int przes;
    private int typSieci;
    private BufferedReader wyst;
    /**
     * Width of a mode 1 row (atom number plus three coordinates); dl - 1 is the number of
     * coordinates.
     */
    private int dl = 4;
    /**
     * Opened by the constructor and read by whichever of czytajMiejsca1, czytajMiejsca2 or
     * generujPdb3 the mode selects.
     */
    private BufferedReader mNazwy;

    public PDBgeneration(File d) {
        dir = d;
        try {
            wyst = new BufferedReader(new FileReader(dir.getAbsolutePath() + File.separator + "wystapienia.txt"));
            String linia = wyst.readLine();
            typSieci = Integer.parseInt(linia);
            linia = wyst.readLine();
            String[] tab = linia.split(" ");
            // The fourth space-separated field of the second header line is the highest place
            // number.
            liczM = Integer.parseInt(tab[3]);
            liczM++;
            marking = new int[liczM];
            if (typSieci == 1 || typSieci == 2) {
                // Integer division drops an odd remainder, so a field of 21 gives przes 21 and
                // ilosc 10.
                przes = Integer.parseInt(tab[5]);
                ilosc = Integer.parseInt(tab[5]);
                ilosc /= 2;
            }
            if (typSieci == 2) {
                last = new int[ilosc];
                lastM = new int[ilosc];
            }
            // Fills marking and, in mode 2, last, so both arrays must be allocated before this
            // call.
            czytajMarking();
            mNazwy = new BufferedReader(new FileReader(dir.getAbsolutePath() + File.separator + "mNazwy.txt"));
            // A mode value other than 1, 2 or 3 opens the files but writes nothing.
            if (typSieci == 1) {
                czytajMiejsca1();
                generujPdb();
            } else if (typSieci == 2) {
                czytajMiejsca2();
                generujPdb();
            } else if (typSieci == 3) {
                generujPdb3();
            }
        } catch (IOException ex) {
            Logger.getLogger(PDBgeneration.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public final void generujPdb() {
        BufferedWriter pdb = null;
        // Holds x, y, z of the current atom and is reused for every line.
        double[] pomM = new double[dl - 1];
        try {
            pdb = new BufferedWriter(new FileWriter(dir.getAbsolutePath() + File.separator + "generated.pdb"));
            String linia;
            for (int i = 0; i < ilosc; i++) {
                linia = "";
                // Mode 2 rows hold only coordinates, at the place czytajMiejsca2 recorded for this
                // atom.
                if (typSieci == 2) {
                    pomM[0] = miejsca[lastM[i]][0];
                    pomM[1] = miejsca[lastM[i]][1];
                    pomM[2] = miejsca[lastM[i]][2];
                } else if (typSieci == 1) {
                    int index = przes;
                    // For type 1, the search starts at przes, the first coordinate place, for the
                    // place whose stored atom number equals i and whose marking is 1. An atom still
                    // on its start place stands at its place of the first frame, przes + i.
                    while (index < liczM && (miejsca[index][0] != 1.0 * i || marking[index] != 1)) {
                        index++;
                    }
                    if (index == liczM) {
                        index = przes + i;
                    }
                    // Mode 1 rows keep the atom number at index 0, so the coordinates start at
                    // index 1.
                    pomM[0] = miejsca[index][1];
                    pomM[1] = miejsca[index][2];
                    pomM[2] = miejsca[index][3];
                }
                // Each ATOM line is 80 characters of fixed columns: record name 6, serial 5,
                // blank, name 4, blank, residue 3, chain " A", residue number 4, four blanks, x,
                // y, z of 8 each starting at column 31, occupancy 6, temperature factor 6, six
                // blanks, a left-aligned 4-wide field, four blanks.
                char[] czesc = new char[6];
                String pom = "ATOM  ";
                linia = pomocnicza(linia, czesc, pom);
                czesc = new char[5];
                // Serial and residue number both equal i, starting at 0; a number longer than its
                // field keeps only its rightmost digits.
                pom = Integer.toString(i);
                linia = pomocnicza(linia, czesc, pom);
                linia += " ";
                czesc = new char[4];
                pom = "O";
                linia = pomocnicza(linia, czesc, pom);
                linia += " ";
                czesc = new char[3];
                pom = "VAL";
                linia = pomocnicza(linia, czesc, pom);
                linia += " A";
                czesc = new char[4];
                pom = Integer.toString(i);
                linia = pomocnicza(linia, czesc, pom);
                linia += "    ";
                // Coordinates are right-aligned in 8 columns with three decimals.
                czesc = new char[8];
                // Locale.ROOT keeps a dot as decimal separator; 12.5 becomes "12.500", padded to "
                // 12.500".
                pom = String.format(Locale.ROOT, "%.3f", pomM[0]);
                linia = pomocnicza(linia, czesc, pom);
                czesc = new char[8];
                pom = String.format(Locale.ROOT, "%.3f", pomM[1]);
                linia = pomocnicza(linia, czesc, pom);
                czesc = new char[8];
                pom = String.format(Locale.ROOT, "%.3f", pomM[2]);
                linia = pomocnicza(linia, czesc, pom);
                czesc = new char[6];
                pom = "1.00";
                linia = pomocnicza(linia, czesc, pom);
                czesc = new char[6];
                pom = "0.00";
                linia = pomocnicza(linia, czesc, pom);
                linia += "      ";
                czesc = new char[4];
                pom = "A";
                czesc = wpiszLewa(czesc, pom);
                linia += new String(czesc);
                linia += "    ";
                pdb.write(linia);
                pdb.newLine();
            }
            // ilosc - 1 CONECT lines link consecutive atoms into one chain, e.g. 3 atoms give 0-1
            // and 1-2; with zero or one atom none are written.
            for (int i = 0; i < ilosc - 1; i++) {
                // Each CONECT line is 31 characters: the 7-character record name, the first serial
                // left-aligned in 4, the second left-aligned in 5, then 15 blanks.
                linia = "CONECT ";
                char[] czesc = new char[4];
                String pom = Integer.toString(i);
                czesc = wpiszLewa(czesc, pom);
                linia += new String(czesc);
                czesc = new char[5];
                pom = Integer.toString(i + 1);
                czesc = wpiszLewa(czesc, pom);
                linia += new String(czesc);
                for (int j = 0; j < 15; j++) {
                    linia += " ";
                }
                pdb.write(linia);
                pdb.newLine();
            }
            pdb.close();
        } catch (IOException ex) {
            Logger.getLogger(PDBgeneration.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (pdb != null) {
                    pdb.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(PDBgeneration.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Right-aligns tekst in tab, filling from the last cell backwards and padding the front with
     * spaces; "12" into 5 cells gives "   12", while "123456" gives "23456" because extra leading
     * characters are dropped. Writes into and returns the same array.
     */
    private char[] wpisz(char[] tab, String tekst) {
        int n = tab.length;
        int m = tekst.length();
        int i = n - 1;
        int j = m - 1;
        for (; i >= 0; i--, j--) {
            if (j >= 0) {
                tab[i] = tekst.charAt(j);
            } else {
                tab[i] = ' ';
            }
        }
        return tab;
    }

    /**
     * Left-aligns tekst in tab and pads the tail with spaces; longer text loses its trailing
     * characters, so "ABCDE" into 4 cells gives "ABCD".
     */
    private char[] wpiszLewa(char[] tab, String tekst) {
        int n = tab.length;
        int m = tekst.length();
        int i = 0;
        int j = 0;
        for (; i < n; i++, j++) {
            if (j < m) {
                tab[i] = tekst.charAt(j);
            } else {
                tab[i] = ' ';
            }
        }
        return tab;
    }

    /**
     * Appends pom, right-aligned in tab, to linia; String is immutable, so callers must keep the
     * returned string.
     */
    private String pomocnicza(String linia, char[] tab, String pom) {
        tab = wpisz(tab, pom);
        linia += new String(tab);
        return linia;
    }

    /**
     * Reads the first line of markingPN.txt as space-separated integers into marking by position,
     * so it must hold at most liczM tokens; in mode 2 the second line fills last the same way and
     * must hold at most ilosc tokens.
     */
    private void czytajMarking() throws IOException {
        BufferedReader mPlik = new BufferedReader(new FileReader(dir.getAbsolutePath() + File.separator + "markingPN.txt"));
        String linia = mPlik.readLine();
        String[] tab = linia.split(" ");
        int n = tab.length;
        for (int i = 0; i < n; i++) {
            marking[i] = Integer.parseInt(tab[i]);
        }
        if (typSieci == 2) {
            linia = mPlik.readLine();
            tab = linia.split(" ");
            n = tab.length;
            for (int i = 0; i < n; i++) {
                last[i] = Integer.parseInt(tab[i]);
            }
        }
        mPlik.close();
    }

    /**
     * Splits each mNazwy.txt line on single spaces: field 1 is the place number, which must lie in
     * 0..liczM-1, field 4 the atom number and field 6 a comma-separated x,y,z, stored as [atom, x,
     * y, z] in that place's row.
     */
    private void czytajMiejsca1() {
        try {
            miejsca = new double[liczM][dl];
            String linia;
            // Reused for every line; przepiszMiejsca copies its values into the row, so later
            // lines leave earlier rows intact.
            double[] wsp = new double[dl];
            String[] tab;
            while ((linia = mNazwy.readLine()) != null) {
                tab = linia.split(" ");
                int p = Integer.parseInt(tab[1]);
                int a = Integer.parseInt(tab[4]);
                wsp[0] = 1.0 * a;
                String[] tab2 = tab[6].split(",");
                wsp[1] = Double.parseDouble(tab2[0]);
                wsp[2] = Double.parseDouble(tab2[1]);
                wsp[3] = Double.parseDouble(tab2[2]);
                przepiszMiejsca(p, wsp, dl);
            }
            mNazwy.close();
        } catch (IOException ex) {
            Logger.getLogger(PDBgeneration.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Copies the first n values of tab into row nr of miejsca; the row must be at least n long,
     * which holds for both row widths used here.
     */
    private void przepiszMiejsca(int nr, double[] tab, int n) {
        System.arraycopy(tab, 0, miejsca[nr], 0, n);
    }

    /**
     * First pass maps places to coordinates from mNazwy.txt, where " : " separates a part whose
     * second word is the place number from a comma-separated x,y,z. Second pass reads tNazwy.txt:
     * field 1 is matched against last, and field 8 with every "p" removed is stored in lastM at
     * the first matching index.
     */
    private void czytajMiejsca2() {
        try {
            int nn = dl - 1;
            miejsca = new double[liczM][nn];
            double[] wsp = new double[nn];
            BufferedReader tNazwy = new BufferedReader(new FileReader(new File(dir.getAbsolutePath() + File.separator + "tNazwy.txt")));
            String linia;
            String[] tab, tab2;
            int p;
            while ((linia = mNazwy.readLine()) != null) {
                tab = linia.split(" : ");
                tab2 = tab[1].split(",");
                wsp[0] = Double.parseDouble(tab2[0]);
                wsp[1] = Double.parseDouble(tab2[1]);
                wsp[2] = Double.parseDouble(tab2[2]);
                tab2 = tab[0].split(" ");
                p = Integer.parseInt(tab2[1]);
                przepiszMiejsca(p, wsp, nn);
            }
            int i = 0;
            // Stops once ilosc matches are counted or the file ends; each line updates at most one
            // slot, the first j whose last value equals the line's number.
            while ((linia = tNazwy.readLine()) != null && i < ilosc) {
                tab = linia.split(" ");
                int tr = Integer.parseInt(tab[1]);
                // For example, a field "p17" yields place 17.
                tab[8] = tab[8].replace("p", "");
                p = Integer.parseInt(tab[8]);
                for (int j = 0; j < ilosc; j++) {
                    if (tr == last[j]) {
                        i++;
                        lastM[j] = p;
                        break;
                    }
                }
            }
            mNazwy.close();
            tNazwy.close();
        } catch (IOException ex) {
            Logger.getLogger(PDBgeneration.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Skips places whose marking is zero; for the first marked place it reads mNazwy.txt forward
     * to the line whose number before the first colon, with spaces and "p" removed, equals that
     * place. Each comma triple from the third colon field onward becomes an ATOM line, and CONECT
     * lines chain them.
     */
    private void generujPdb3() {
        try {
            double[] pomM = new double[dl - 1];
            String linia2;
            int nr;
            BufferedWriter pdb = new BufferedWriter(new FileWriter(dir.getAbsolutePath() + File.separator + "poSieci.pdb"));
            String[] tab, tab2;
            int pp;
            for (int i = 0; i < liczM; i++) {
                if (marking[i] != 0) {
                    do {
                        // If the file ends before that place's line appears, the output is closed
                        // with nothing written to it.
                        if ((linia2 = mNazwy.readLine()) == null) {
                            pdb.close();
                            return;
                        }
                        tab = linia2.split(":");
                        tab[0] = tab[0].replace(" ", "");
                        tab[0] = tab[0].replace("p", "");
                        nr = Integer.parseInt(tab[0]);
                    } while (nr != i);
                    // A line with k colon fields gives k - 2 atoms numbered from 0; 5 fields give
                    // atoms 0, 1 and 2.
                    int dlg = tab.length;
                    for (int j = 2; j < dlg; j++) {
                        String linia = "";
                        tab2 = tab[j].split(",");
                        pomM[0] = Double.parseDouble(tab2[0]);
                        pomM[1] = Double.parseDouble(tab2[1]);
                        pomM[2] = Double.parseDouble(tab2[2]);
                        // Same 80-column ATOM layout as generujPdb, with serial and residue number
                        // j - 2.
                        char[] czesc = new char[6];
                        String pom = "ATOM  ";
                        linia = pomocnicza(linia, czesc, pom);
                        czesc = new char[5];
                        pom = Integer.toString(j - 2);
                        linia = pomocnicza(linia, czesc, pom);
                        linia += " ";
                        czesc = new char[4];
                        pom = "O";
                        linia = pomocnicza(linia, czesc, pom);
                        linia += " ";
                        czesc = new char[3];
                        pom = "VAL";
                        linia = pomocnicza(linia, czesc, pom);
                        linia += " A";
                        czesc = new char[4];
                        pom = Integer.toString(j - 2);
                        linia = pomocnicza(linia, czesc, pom);
                        linia += "    ";
                        czesc = new char[8];
                        pom = String.format(Locale.ROOT, "%.3f", pomM[0]);
                        linia = pomocnicza(linia, czesc, pom);
                        czesc = new char[8];
                        pom = String.format(Locale.ROOT, "%.3f", pomM[1]);
                        linia = pomocnicza(linia, czesc, pom);
                        czesc = new char[8];
                        pom = String.format(Locale.ROOT, "%.3f", pomM[2]);
                        linia = pomocnicza(linia, czesc, pom);
                        czesc = new char[6];
                        pom = "1.00";
                        linia = pomocnicza(linia, czesc, pom);
                        czesc = new char[6];
                        pom = "0.00";
                        linia = pomocnicza(linia, czesc, pom);
                        linia += "      ";
                        czesc = new char[4];
                        pom = "A";
                        czesc = wpiszLewa(czesc, pom);
                        linia += new String(czesc);
                        linia += "    ";
                        pdb.write(linia);
                        pdb.newLine();
                    }
                    // dlg - 3 CONECT lines chain the atoms; with 5 fields that is 0-1 and 1-2.
                    pp = dlg - 3;
                    for (int j = 0; j < pp; j++) {
                        String linia = "CONECT ";
                        char[] czesc = new char[4];
                        String pom = Integer.toString(j);
                        czesc = wpiszLewa(czesc, pom);
                        linia += new String(czesc);
                        czesc = new char[5];
                        pom = Integer.toString(j + 1);
                        czesc = wpiszLewa(czesc, pom);
                        linia += new String(czesc);
                        for (int k = 0; k < 15; k++) {
                            linia += " ";
                        }
                        pdb.write(linia);
                        pdb.newLine();
                    }
                    // Ends the scan over places, so only the first place with nonzero marking is
                    // exported.
                    break;
                }
            }
            pdb.close();
        } catch (IOException ex) {
            Logger.getLogger(PDBgeneration.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}

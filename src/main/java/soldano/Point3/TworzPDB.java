/*
 * Builds a PDB file from three text files read in a fixed order. wystapienia.txt sizes the tables,
 * mNazwy.txt fills one row {atom number, x, y, z} per place, and marking.txt flags places with 1.
 * generujPdb then writes poSieci.pdb from these tables, so the constructor's reads must finish
 * first. For each atom it takes the first marked place holding it and writes an ATOM record, then
 * adds CONECT records chaining each atom to the next.
 */
package soldano.Point3;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TworzPDB {
    private BufferedReader mNazwy;
    private BufferedReader mPlik;
    private int marking[];
    private double miejsca[][];
    private int przes;
    private int lmiejsc=0;
    private int dl=4;

    public TworzPDB() {
        try {
            mNazwy = new BufferedReader(new FileReader("mNazwy.txt"));
            //tworzenie tablicy miejsc na podstawie ilosci wystapien
            BufferedReader wyst =
                    new BufferedReader(new FileReader("wystapienia.txt"));
            String linia = wyst.readLine();
            String tab[] = linia.split(" ");
            // The fourth space-separated token is taken as the highest place number; adding one
            // lets that number itself be a valid row index.
            lmiejsc = Integer.parseInt(tab[3]);
            lmiejsc++;
            miejsca = new double[lmiejsc][dl];
            czytajMiejsca();
            mNazwy.close();
            //reszta
            marking = new int[lmiejsc];
            czytajMarking();
        } catch (IOException ex) {
            Logger.getLogger(TworzPDB.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Splits each line on single spaces: token 1 is the place, token 4 the atom number and token 6
     * the x,y,z triple split on commas. The wsp buffer is reused for every line, which works
     * because przepiszMiejsca copies it into the row. Rows never listed stay all zeros, so their
     * atom number reads as 0.
     */
    private void czytajMiejsca() {
        try {
            double wsp[] = new double[dl];
            String linia;
            String tab[];
            boolean pierw = true;
            while ((linia = mNazwy.readLine()) != null) {
                tab = linia.split(" ");

                int miejsce = Integer.parseInt(tab[1]); //wiadomo do którego miejsca


                int atom = Integer.parseInt(tab[4]); //numer atomu


                if (pierw) {
                    // przes comes from the first line only, as place number minus its atom
                    // number; generujPdb relies on it for both the atom count and the search
                    // start.
                    przes = miejsce - atom;
                    pierw = false;
                }

                wsp[0] = 1.0 * atom;
                String tab2[] = tab[6].split(","); //współrzędne

                wsp[1] = Double.parseDouble(tab2[0]);

                wsp[2] = Double.parseDouble(tab2[1]);

                wsp[3] = Double.parseDouble(tab2[2]);

                przepiszMiejsca(miejsce, wsp);
            }
        } catch (IOException ex) {
            Logger.getLogger(TworzPDB.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Reads one line of space-separated integers, one per place in index order. Places past the
     * last token keep 0, so they are unmarked. More tokens than places throw an unchecked index
     * exception, which the IOException handler does not catch.
     */
    public final void czytajMarking() { //marking: jedna linia wartości oddzielonych spacjami
        try {
            mPlik = new BufferedReader(new FileReader("marking.txt"));
            String linia = mPlik.readLine();
            String tab[] = linia.split(" ");
            int n = tab.length;

            for (int i = 0; i < n; i++) {
                marking[i] = Integer.parseInt(tab[i]);

            }
            mPlik.close();
        } catch (IOException ex) {
            Logger.getLogger(TworzPDB.class.getName()).log(Level.SEVERE, null, ex);
        }
    }



    /**
     * Same as the no-argument version but reads from the given path; only the entries the line
     * covers are overwritten.
     */
    public final void czytajMarking(String file) {
        try {
            mPlik = new BufferedReader(new FileReader(file));
            String linia = mPlik.readLine();
            String tab[] = linia.split(" ");
            int n = tab.length;
            for (int i = 0; i < n; i++) {
                marking[i] = Integer.parseInt(tab[i]);
            }
            mPlik.close();
        } catch (IOException ex) {
            Logger.getLogger(TworzPDB.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Copies all four values, so the row for nr must exist; a place number above the size read
     * from wystapienia.txt throws.
     */
    private void przepiszMiejsca(int nr, double tab[]) {
        System.arraycopy(tab, 0, miejsca[nr], 0, dl);
    }

    public void generujPdb() {
        BufferedWriter pdb = null;
        try {
            String linia;
            // For example, przes 20 writes atoms 0 to 9.
            int atomy = przes / 2;

            pdb = new BufferedWriter(new FileWriter("poSieci.pdb"));
            


            for (int i = 0; i < atomy; i++) {
                linia = "";
                // Each search starts just past przes. The loop only leaves on a match, so an atom
                // with no marked place runs index off the table and throws an unchecked exception.
                int index = przes + 1;
                while (true) {
                    // Exact double comparison holds because atom numbers were stored as 1.0 times
                    // an int.
                    if ((miejsca[index][0] == (1.0) * i) && marking[index] == 1) {
                        char czesc[] = new char[6];
                        String pom = "ATOM  ";
                        // Fields fill fixed columns: serial 7-11, name 13-16, residue 18-20, chain
                        // 22, residue number 23-26, x/y/z 31-54, then occupancy and temperature
                        // factor. The coordinate columns are the same ones CzytaniePdb parses.
                        linia = pomocnicza(linia, czesc, pom);

                        czesc = new char[5];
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
                        czesc = new char[8];
                        // Three decimals, so the value fits the 8 columns.
                        pom = String.format(Locale.ROOT, "%.3f", miejsca[index][1]);
                        linia = pomocnicza(linia, czesc, pom);
                        czesc = new char[8];
                        pom = String.format(Locale.ROOT, "%.3f", miejsca[index][2]);
                        linia = pomocnicza(linia, czesc, pom);
                        czesc = new char[8];
                        pom = String.format(Locale.ROOT, "%.3f", miejsca[index][3]);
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
                        // Left-aligned, unlike the right-aligned fields above, and placed in
                        // columns 73-76.
                        czesc = wpiszLewa(czesc, pom);
                        linia += new String(czesc);
                        linia += "    ";
                        pdb.write(linia);
                        pdb.newLine();
                        // Only the first matching place is written; later places with the same
                        // atom number are ignored.
                        break;
                    } else {
                        index++;
                    }
                }
            }
            // Writes atomy-1 records, linking atom i to i+1. The numbers are left-aligned in 4 and
            // 5 characters and followed by 15 spaces.
            for (int i = 0; i < atomy-1; i++) {
                linia = "CONECT ";
                char czesc[] = new char[4];
                String pom = Integer.toString(i);
                czesc = wpiszLewa(czesc, pom);
                linia += new String(czesc);
                czesc = new char[5];
                pom = Integer.toString(i+1);
                czesc = wpiszLewa(czesc, pom);
                linia += new String(czesc);
                for (int j = 0; j < 15; j++) {
                    linia += " ";
                }
                pdb.write(linia);
                pdb.newLine();
            }
        } catch (IOException ex) {
            Logger.getLogger(TworzPDB.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (pdb != null) {
                    pdb.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(TworzPDB.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Right-aligns text in tab and pads on the left with spaces. Longer text keeps only its last
     * characters, e.g. "12345" into 4 gives "2345", and "7" into 5 gives "    7".
     */
    private char[] wpisz(char tab[], String tekst) {
        int n = tab.length;
        int m = tekst.length();
        int j = m - 1;

        for (int i = n - 1; i >= 0; i--) {
            if (j >= 0) {
                tab[i] = tekst.charAt(j);
            } else {
                tab[i] = ' ';
            }
            j--;
        }
        return tab;
    }

    /**
     * Left-aligns text and pads on the right; longer text keeps only its first tab.length
     * characters.
     */
    private char[] wpiszLewa(char tab[], String tekst) {
        int n = tab.length;
        int m = tekst.length();
        int j = 0;

        for (int i = 0; i < n; i++) {
            if (j < m) {
                tab[i] = tekst.charAt(j);
            } else {
                tab[i] = ' ';
            }
            j++;
        }
        return tab;
    }

    private String pomocnicza(String linia, char[] tab, String pom) {
        tab = wpisz(tab, pom);
        linia += new String(tab);
        return linia;
    }
}

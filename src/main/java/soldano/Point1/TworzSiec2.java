/*
 * Turns the .pdb files in a folder into a Petri net written to alg1/siecAlg1.apnn, where each
 * distinct scaled atom position becomes a place and each observed arrival of an atom at a position
 * becomes a transition. tworzenie reads every file frame by frame through CzytaniePdb and routes
 * the first frame overall to pierCzytanie, the first frame of each later file to
 * czytaniePierKlatki and the rest to kolejneCzyt. These build places, transitions and arcs through
 * the noweMiejsce, nowaTranz* and stworzPolaczenia* helpers, which share the liczM/liczT/liczL
 * counters and the key maps. Places, transitions and arcs go to three .tmp files, and koniec must
 * run after tworzenie to join them into the net, write the occurrence and time tables and delete
 * the temporaries.
 */
package soldano.Point1;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writers are opened once by the constructor and closed by koniec, so an instance serves one
 * tworzenie/koniec run.
 */
public class TworzSiec2 {

    /**
     * True until the first frame of the first file is handled, so pierCzytanie lays out the
     * per-atom and zero places only once.
     */
    private boolean pierCzyt;
    /**
     * Indexed by atom number; kolejneCzyt reads it as the source of a move before overwriting it
     * with the new place.
     */
    private ArrayList aktMiejsca = new ArrayList(); // przechowuje miejsca pod któremi są obecnie atomy
    private ArrayList aktTranz = new ArrayList(); // przechowuje tranzycję które odpowiadają za przejście
    private BufferedWriter miejsca;
    private BufferedWriter tranz;
    private BufferedWriter luki;
    private BufferedWriter mNazwy;
    private BufferedWriter tNazwy;
    /**
     * Indexed by transition number; holds the smallest frame time at which that transition was
     * seen.
     */
    private ArrayList czTranz = new ArrayList();
    private BufferedWriter czasy;
    private BufferedWriter wystapienia;
    /**
     * Occurrence count per transition, indexed by transition number and starting at 1 on creation.
     */
    private ArrayList wys = new ArrayList();
    private BufferedWriter wystapieniaM;
    /**
     * Indexed by place number minus przes, so only places made by noweMiejsce are counted.
     */
    private ArrayList wysMiej = new ArrayList(); // zlicza wystąpienia miejsc
    private CzytaniePdb czyt;
    /**
     * Maps "atom: a : x,y,z" (coordinates multiplied by oko) to a place number; keys compare exact
     * decimal strings, so positions differing in any digit get separate places.
     */
    Map<String, Integer> mapaM = new HashMap<>();
    /**
     * Maps transition keys to numbers; nowaTranz uses "atom,place" while nowaTranz2/3 use
     * "atom,to,from", and the different comma counts keep the two forms apart.
     */
    Map<String, Integer> mapaT = new HashMap<>();
    /**
     * Frame number from the reader's getKlatka, stored as a transition's time.
     */
    private int czas;
    private File dir;
    /**
     * The counters start at -1 and are pre-incremented, so the first place, transition and arc are
     * numbered 0 and at the end each holds the last number used, one less than the count.
     */
    private int liczM = -1;
    private int liczT = -1;
    private int liczL = -1;
    private BufferedWriter siecGotowa;
    /**
     * Atoms in the first frame; also the distance from an atom's own place P_a to its zero place
     * P_(a+ilosc).
     */
    private int ilosc = 0;
    private boolean pierPlik = false;
    /**
     * Scale applied to coordinates before keying; the first frame replaces it with the reader's
     * zwrocOko value.
     */
    private float oko;
    /**
     * After pierCzytanie it equals 2×ilosc: with 3 atoms, P_0..P_5 are initial places and P_6 is
     * wysMiej index 0.
     */
    private int przes; // odpowiada za przesunięcie w miejscach w przypadku pierwszego pliku, gdy dopiszemy tam miejsca "0"
    private File newDir;

    /**
     * Reads .pdb files from the working directory; oko stays 0 until the first frame sets it.
     */
    public TworzSiec2()
    {
        dir = new File(System.getProperty("user.dir"));
        inicjacja();
    }

    public TworzSiec2(String kat, float okoWart)
    {
        dir = new File(kat);
        oko = okoWart;
        inicjacja();
    }

    /**
     * FileWriter truncates existing files, so each new instance overwrites earlier results in
     * alg1; an IOException is only logged and the writers not yet opened stay null.
     */
    private void inicjacja()
    {
        try {
            pierCzyt = true;
            czas = 0;
            // Output goes to an "alg1" subfolder of dir, so dir has to be set before this runs;
            // both constructors assign it first for that reason.
            newDir = new File(""+dir.getAbsolutePath()+File.separator+"alg1");
            newDir.mkdir();
            miejsca = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"miejsca.tmp")));
            tranz = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"tranz.tmp")));
            luki = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"luki.tmp")));
            mNazwy = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"mNazwy.txt")));
            wystapienia = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"wystapienia.txt")));
            wystapieniaM = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"wystapieniaM.txt")));
            czasy = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"czasy.txt")));
            tNazwy = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"tNazwy.txt")));
            siecGotowa = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"siecAlg1.apnn")));
            // The literal "1" is the first line of wystapienia, ahead of the table koniec appends.
            wystapienia.write("1");
            wystapienia.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Processes files in the order File.list returns them, which is unspecified, and frames in
     * reader order until koniecPliku.
     */
    public void tworzenie()
    {
        FilenameFilter filtr = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".pdb");
            }
        };
        String list[] = dir.list(filtr);
        int dl = list.length;
        for (int i = 0; i < dl; i++) {
            System.out.println("czytam plik: "+list[i]);
            czyt = new CzytaniePdb(list[i], dir, oko);
            // Resetting pierPlik per file sends the first frame of every later file through
            // czytaniePierKlatki.
            czas = 0;
            pierPlik = true;
            boolean koniecP;
            do {
                ArrayList wsp = czyt.zwrocWszystkie();
                czas = czyt.getKlatka();
                // Clearing pierPlik here too makes the first file's second frame go to kolejneCzyt
                // rather than czytaniePierKlatki.
                if (pierCzyt) {
                    oko = czyt.zwrocOko();
                    ilosc = wsp.size();
                    pierCzyt = false;
                    pierPlik = false;
                    pierCzytanie(wsp);
                } else if (pierPlik) {
                    pierPlik = false;
                    czytaniePierKlatki(wsp); // jesli mamy nowy plik, ale już znamy strukturę miejsc
                } else if (wsp != null && wsp.size() > 0) {
                    kolejneCzyt(wsp);
                }
                koniecP = czyt.koniecPliku();
            } while (!koniecP);
        }
    }

    /**
     * A new file's first frame has no previous position, so each atom is linked from its zero
     * place to its current place by a transition keyed "atom,place"; such a transition is reused
     * when that atom started at that place in an earlier file. Example with ilosc 3: atom 2 at
     * known place P_9 with no key "2,9" gets new T_k with arcs P_2→T_k, T_k→P_2, T_k→P_9 and
     * P_5→T_k.
     */
    private void czytaniePierKlatki(ArrayList wsp)
    {
        int n = wsp.size();
        for (int i = 0; i < n; i++) {
            boolean tworzTranz = false;
            double tab[] = (double[]) wsp.get(i);
            String klucz = "atom: " + (int) tab[0] + " : " + (tab[1] * oko) + "," + (tab[2] * oko) + "," + (tab[3] * oko); // konwertuje współrzędne atomu do klucza
            int nrMiej;
            if (!mapaM.containsKey(klucz)) {
                noweMiejsce(tab, false); // dodajemy nowe miejsce i interesuje nas jego numer
                nrMiej = liczM;
                tworzTranz = true;
            } else {
                nrMiej = mapaM.get(klucz);
                // Known places only; a new place gets its count of 1 in noweMiejsce.
                int w = (int) wysMiej.get(nrMiej - przes);
                wysMiej.set(nrMiej - przes, w + 1);
                klucz = "" + (int) tab[0] + "," + nrMiej;
                if (mapaT.containsKey(klucz)) {
                    int nrTr = mapaT.get(klucz);
                    int oldWys = (int) wys.get(nrTr);
                    wys.set(nrTr, oldWys + 1);
                    // A reused transition gains an occurrence, but its time in czTranz is left as
                    // it was.
                    aktTranz.set((int) tab[0], nrTr);
                } else {
                    tworzTranz = true;
                }
            }
            aktMiejsca.set((int) tab[0], nrMiej);  // aktualizujemy miejce
            if (tworzTranz) {
                nowaTranz(czas, (int) tab[0], nrMiej);
                aktTranz.set((int) tab[0], liczT);
                stworzPolaczenia((int) tab[0], nrMiej, liczT, (int) tab[0] + ilosc);
            }
        }
    }

    private void dodajZerowe(int n)
    {
         // Appends n places with one token each right after the per-atom places; with 3 atoms
         // these are P_3..P_5 and przes becomes 6.
         for (int i = 0; i < n; i++) {
            try {
                liczM++;
                miejsca.write("\\place{P_" + (liczM) + "}{\\name{p" + (liczM) + "}\\capacity{1}\\init{1}}");
                miejsca.newLine();
            } catch (IOException ex) {
                Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        przes = liczM + 1; // liczenie przesunięcia
    }

    /**
     * Writes one marked place per atom, P_0..P_(n-1), whose number is used as P_atom in every arc,
     * then the zero places, then a position place and a start transition for each atom. Lists are
     * filled with add at the atom's index, so indices must never exceed the current list size,
     * e.g. 0,1,2 in order.
     */
    private void pierCzytanie(ArrayList wsp)
    {
        double tab[];
        try {
            int n = wsp.size();
            for (int i = 0; i < n; i++) {
                liczM++;
                miejsca.write("\\place{P_" + (liczM) + "}{\\name{p" + (liczM) + "}\\capacity{1}\\init{1}}");
                miejsca.newLine();
            }
            ilosc = n;
            dodajZerowe(ilosc); // tworzy n miejsc zerowych na podstawie rozmiaru klatki
            for (int i = 0; i < n; i++) {
                tab = (double[]) wsp.get(i);
                noweMiejsce(tab, false);
                aktMiejsca.add((int) tab[0], liczM);
                nowaTranz(czas, (int) tab[0], liczM);
                aktTranz.add((int) tab[0], liczT);
                stworzPolaczenia((int) tab[0], liczM, liczT, (int) tab[0] + ilosc);
            }
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * For later frames: an unseen position gets a new place and a transition from the previous
     * place; a known but different position reuses or creates a transition keyed "atom,to,from";
     * staying put only increases the place count.
     */
    private void kolejneCzyt(ArrayList wsp)
    {
        int n = wsp.size();
        for (int i = 0; i < n; i++) {
            double tab[] = (double[]) wsp.get(i);
            String klucz = "atom: " + (int) tab[0] + " : " + (tab[1] * oko) + "," + (tab[2] * oko) + "," + (tab[3] * oko);
            boolean wystap = mapaM.containsKey(klucz);
            if (!wystap) {
                noweMiejsce(tab, false);
                // nowaTranz2 and stworzPolaczenia2 read aktMiejsca as the source place, so
                // aktMiejsca must be updated only after them.
                nowaTranz2(czas, (int) tab[0]);
                stworzPolaczenia2((int) tab[0]);
                aktMiejsca.set((int) tab[0], liczM);
                aktTranz.set((int) tab[0], liczT);
            } else {
                int popMiej = (int) aktMiejsca.get((int) tab[0]); // miejsce z poprzedniego czasu
                int miejscePlik = mapaM.get(klucz); // miejsce, które mamy obecnie
                int w = (int) wysMiej.get(miejscePlik - przes);
                wysMiej.set(miejscePlik - przes, w + 1);
                aktMiejsca.set((int) tab[0], miejscePlik);
                // Staying at the same place fires no transition and leaves aktTranz unchanged.
                if (popMiej != miejscePlik) {
                    klucz = "" + (int) tab[0] + "," + miejscePlik + "," + popMiej; // tranz: atom, mieescy do którego idzie, miejsce z
                    // którego wychodzi
                    wystap = mapaT.containsKey(klucz);
                    if (!wystap) {
                        nowaTranz3(czas, (int) tab[0], miejscePlik, popMiej);
                        stworzPolaczenia3((int) tab[0], miejscePlik, popMiej);
                        aktTranz.set((int) tab[0], liczT);
                    } else {
                        int nrTranz = mapaT.get(klucz);
                        int oldCzas = (int) czTranz.get(nrTranz);
                        // Keeps the earliest time; because czas restarts in each file, a later
                        // file can lower it, e.g. stored 40, reused at frame 12, gives 12.
                        if (oldCzas > czas) {
                            czTranz.set(nrTranz, czas);
                        }
                        int oldWys = (int) wys.get(nrTranz);
                        wys.set(nrTranz, oldWys + 1);
                        aktTranz.set((int) tab[0], nrTranz);
                    }
                }
            }
        }
    }

    /**
     * full selects an initial token; every caller shown passes false, so position places start
     * empty.
     */
    private void noweMiejsce(double[] tab, boolean full)
    {
        try {
            liczM++;
            if (!full) {
                miejsca.write("\\place{P_" + (liczM) + "}{\\name{p" + (liczM) + "}\\capacity{1}\\init{0}}");
            } // opcjonalnie mozna zainicjować jedynkami miejsc
            else {
                miejsca.write("\\place{P_" + (liczM) + "}{\\name{p" + (liczM) + "}\\capacity{1}\\init{1}}");
            }
            miejsca.newLine();
            String klucz = "atom: " + (int) tab[0] + " : " + tab[1] * oko + "," + tab[2] * oko + "," + tab[3] * oko;
            mapaM.put(klucz, liczM);
            // Place numbers after przes grow by one each time, so liczM - przes equals the list
            // size and this appends.
            wysMiej.add(liczM - przes, 1);
            mNazwy.write("p " + (liczM) + " : " + klucz);
            mNazwy.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Start transition keyed by atom and target place only; storing at index liczT appends because
     * liczT equals the list size.
     */
    private void nowaTranz(int czas, int atom, int nrMiej)
    {
        try {
            liczT++;
            tranz.write("\\transition{T_" + (liczT) + "}{\\name{t" + (liczT) + "}}");
            tranz.newLine();
            czTranz.add(liczT, czas);
            wys.add(liczT, 1);
            mapaT.put("" + atom + "," + nrMiej, liczT); // do tranzycji trafiamy ze zdefiniowanego atomu i zdefiniowanej
            // współrzędnej miejsca docelowego
            tNazwy.write("t " + (liczT) + " : atom: " + atom + " , wsp do: p" + nrMiej);
            tNazwy.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Transition for a move into the place just created (liczM) from the atom's previous place,
     * which must still be in aktMiejsca.
     */
    private void nowaTranz2(int czas, int atom)
    {
        int popMiej = 0;
        try {
            popMiej = (int) aktMiejsca.get(atom);
            liczT++;
            tranz.write("\\transition{T_" + (liczT) + "}{\\name{t" + (liczT) + "}}");
            tranz.newLine();
            czTranz.add(liczT, czas);
            wys.add(liczT, 1);
            mapaT.put("" + atom + "," + liczM + "," + popMiej, liczT); // do tranzycji trafiamy ze zdefiniowanego atomu i
            // zdefiniowanej współrzędnej miejsca docelowego
            tNazwy.write("t " + (liczT) + " : atom: " + atom + " , wsp do: p" + liczM + " , wsp z: p" + popMiej);
            tNazwy.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Transition for a move between two known places, registered under the same "atom,to,from" key
     * kolejneCzyt looks up.
     */
    private void nowaTranz3(int czas, int atom, int miejscePlik, int popMiej)
    {
        try {
            liczT++;
            tranz.write("\\transition{T_" + (liczT) + "}{\\name{t" + (liczT) + "}}");
            tranz.newLine();
            czTranz.add(liczT, czas);
            wys.add(liczT, 1);
            mapaT.put("" + atom + "," + miejscePlik + "," + popMiej, liczT);
            tNazwy.write("t " + (liczT) + " : atom: " + atom + " , wsp do: p" + miejscePlik + " , wsp z: p" + popMiej);
            tNazwy.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Four weight-1 arcs for the newest transition liczT: P_atom goes in and out, so the atom's
     * own token is needed to fire and is given back, while the position token moves from popMiej
     * to miejscePlik.
     */
    private void stworzPolaczenia3(int atom, int miejscePlik, int popMiej)
    {
        try {
            liczL++;
            luki.write("\\arc{A_" + (liczL) + "}{\\from{P_" + atom + "} \\to{T_" + (liczT)
                    + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            liczL++;
            luki.write("\\arc{A_" + (liczL) + "}{\\from{T_" + (liczT) + "} \\to{P_" + atom
                    + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            liczL++;
            luki.write("\\arc{A_" + (liczL) + "}{\\from{T_" + (liczT) + "} \\to{P_" + miejscePlik
                    + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            liczL++;
            luki.write("\\arc{A_" + (liczL) + "}{\\from{P_" + popMiej + "} \\to{T_" + (liczT)
                    + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same arc pattern, with the new place liczM as target and the source read from aktMiejsca, so
     * it must run before kolejneCzyt updates that entry.
     */
    private void stworzPolaczenia2(int atom)
    {
        int popMiej = 0;
        try {
            popMiej = (int) aktMiejsca.get(atom);
            liczL++;
            luki.write("\\arc{A_" + (liczL) + "}{\\from{P_" + atom + "} \\to{T_" + (liczT)
                    + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            liczL++;
            luki.write("\\arc{A_" + (liczL) + "}{\\from{T_" + (liczT) + "} \\to{P_" + atom
                    + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            liczL++;
            luki.write("\\arc{A_" + (liczL) + "}{\\from{T_" + (liczT) + "} \\to{P_" + (liczM)
                    + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            liczL++;
            luki.write("\\arc{A_" + (liczL) + "}{\\from{P_" + popMiej + "} \\to{T_" + (liczT)
                    + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Uses the passed nrTranz rather than liczT; the source nrStart is the atom's zero place, so
     * with ilosc 3 atom 1 draws from P_4.
     */
    private void stworzPolaczenia(int atom, int nrMiej, int nrTranz, int nrStart)
    {
        try {
            liczL++;
            luki.write("\\arc{A_" + (liczL) + "}{\\from{P_" + atom + "} \\to{T_" + (nrTranz)
                    + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            liczL++;
            luki.write("\\arc{A_" + (liczL) + "}{\\from{T_" + (nrTranz) + "} \\to{P_" + atom
                    + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            liczL++;
            luki.write("\\arc{A_" + (liczL) + "}{\\from{T_" + (nrTranz) + "} \\to{P_" + nrMiej
                    + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            liczL++;
            luki.write("\\arc{A_" + (liczL) + "}{\\from{P_" + (nrStart) + "} \\to{T_" + (nrTranz)
                    + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Appends one temp file to the net followed by a blank line; a read error is logged and the
     * net continues with the next section.
     */
    private void przepisz(String name)
    {
        try (BufferedReader br = new BufferedReader(new FileReader(name))) {
            String line;
            while ((line = br.readLine()) != null) {
                siecGotowa.write(line);
                siecGotowa.newLine();
            }
            siecGotowa.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The temp writers are closed first so their buffered text is on disk before przepisz reads
     * the files back.
     */
    public void koniec()
    {
        try {
            miejsca.close();
            tranz.close();
            luki.close();
            tNazwy.close();
            mNazwy.close();
            siecGotowa.write("\\beginnet{unnamed3}");
            siecGotowa.newLine();
            siecGotowa.newLine();
            siecGotowa.newLine();
            // Sections are copied in order: places, transitions, arcs.
            przepisz(""+newDir.getAbsolutePath()+File.separator+"miejsca.tmp");
            przepisz(""+newDir.getAbsolutePath()+File.separator+"tranz.tmp");
            przepisz(""+newDir.getAbsolutePath()+File.separator+"luki.tmp");
            siecGotowa.newLine();
            siecGotowa.write("\\endnet");
            siecGotowa.newLine();
            siecGotowa.close();
            int n = wys.size();
            // liczT and liczM are last numbers, not counts: with 5 transitions the header shows 4.
            wystapienia.write("tranz: " + (liczT) + " miejsca: " + liczM + " przes: " + przes);
            wystapienia.newLine();
            for (int i = 0; i < n; i++) {
                wystapienia.write("t " + i + " wys: " + ((int) wys.get(i)));
                wystapienia.newLine();
            }
            wystapienia.close();
            n = wysMiej.size();
            wystapieniaM.write("tranz: " + (liczT) + " miejsca: " + liczM);
            wystapieniaM.newLine();
            for (int i = 0; i < n; i++) {
                // Adding przes turns the list index back into the place number.
                wystapieniaM.write("m " + (przes + i) + " wys: " + ((int) wysMiej.get(i)));
                wystapieniaM.newLine();
            }
            wystapieniaM.close();
            n = czTranz.size();
            for (int i = 0; i < n; i++) {
                czasy.write("t " + i + " czas: " + ((int) czTranz.get(i)));
                czasy.newLine();
            }
            czasy.close();
            // The temp files are deleted only after every write above has succeeded, since any
            // IOException jumps past this point.
            File plik = new File(""+newDir.getAbsolutePath()+File.separator+"miejsca.tmp");
            plik.delete();
            plik = new File(""+newDir.getAbsolutePath()+File.separator+"tranz.tmp");
            plik.delete();
            plik = new File(""+newDir.getAbsolutePath()+File.separator+"luki.tmp");
            plik.delete();
            tNazwy.close();
            mNazwy.close();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}

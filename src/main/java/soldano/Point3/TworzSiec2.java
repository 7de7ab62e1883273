/*
 * Builds a Petri net from atom positions read out of every .pdb file in a directory, and writes it
 * as a \beginnet ... \endnet text plus several statistics files into an "alg5" subdirectory.
 * tworzenie drives the reading: the first frame of the first file sets up start places and entry
 * transitions, the first frame of each later file adds entry transitions, and other frames add
 * places for unseen positions and transitions for moves between them. Places, transitions and arcs
 * go to three temporary files, while counters, maps and per-atom lists track numbering and current
 * state. Calls must go constructor, tworzenie, then koniec, which assembles the net file and
 * writes the counts.
 */
package soldano.Point3;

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

public class TworzSiec2 {
    /**
     * True until the first frame of the first file has been handled; it sends that frame to
     * pierCzytanie instead of the other frame handlers.
     */
    private boolean pierCzyt;
    /**
     * Indexed by atom number; holds the place number where that atom was last seen.
     */
    private ArrayList aktMiejsca = new ArrayList();
    /**
     * Indexed by atom number; holds the transition that last brought that atom to its current
     * place.
     */
    private ArrayList aktTranz = new ArrayList();
    
    private BufferedWriter miejsca;
    private BufferedWriter tranz;
    private BufferedWriter luki;
    private BufferedWriter mNazwy;
    private BufferedWriter tNazwy;
    
    /**
     * Indexed by transition number; holds the smallest frame number at which the transition was
     * observed, over all files.
     */
    private ArrayList czTranz = new ArrayList();
    private BufferedWriter czasy;
    
    private BufferedWriter wystapienia;
    /**
     * Indexed by transition number; counts how many times the transition was observed, starting at
     * 1 when it is created.
     */
    private ArrayList wys = new ArrayList();
    
    private BufferedWriter wystapieniaM;
    /**
     * Indexed by place number minus przes; counts how many frames put an atom at that position
     * place.
     */
    private ArrayList wysMiej = new ArrayList();
    
    private CzytaniePdb czyt;
    
    /**
     * Maps the key "atom: id : x,y,z" (coordinates times oko) to its place number, so an atom
     * returning to a position that prints identically reuses the place.
     */
    Map<String, Integer> mapaM = new HashMap<String, Integer>();
    /**
     * Maps transition keys to transition numbers: "atom,place" for entry transitions from a start
     * place, "atom,to,from" for moves between position places.
     */
    Map<String, Integer> mapaT = new HashMap<String, Integer>();
    
    private int czas; //aktualna klatka animacji
    private File dir;
    /**
     * These counters hold the last number handed out; starting at -1 makes the first pre-increment
     * yield 0, so at the end each equals its count minus one.
     */
    private int liczM = -1;
    private int liczT = -1;
    private int liczL = -1;
    private BufferedWriter siecGotowa;
    /**
     * Number of atoms in the first frame of the first file; atom a's start place is P_(a + ilosc).
     */
    private int ilosc = 0;
    /**
     * True from the start of each file until its first frame is handled.
     */
    private boolean pierPlik = false;
    private float oko; //parametr oka, mnożnik współrzędnych


    /**
     * Number of the first position place, 2 * ilosc; lower place numbers belong to the one-token
     * places made by pierCzytanie and dodajZerowe.
     */
    private int przes;
    private File newDir;
    
    /**
     * Konstruktor czytający pliki pdb z bieżącego katalogu roboczego.
     * Wyniki zapisuje w podkatalogu "alg5".
     */
    public TworzSiec2() 
    {
        // oko keeps its default of 0 here until the first frame replaces it with the reader's
        // value.
        dir = new File(System.getProperty("user.dir"));
        inicjacja();
    }
    /**
     * Konstruktor czytający pliki pdb z podanego katalogu, z parametrem oka.
     * 
     *@param kat katalog z plikami o rozszerzeniu pdb
     *@param wartosc parametr oka
     */
    public TworzSiec2(String kat, float wartosc) 
    {
        dir = new File(kat);
        oko = wartosc;
        inicjacja();
    }
    
    /**
     * Opens every output writer up front; an IOException is only logged, which leaves the writers
     * not yet assigned at null.
     */
    private void inicjacja(){
        try {
            pierCzyt = true;
            czas = 0;
            
            // mkdir returns false when the directory already exists; the code goes on either way,
            // and FileWriter truncates any files left there.
            newDir = new File(""+dir.getAbsolutePath()+File.separator+"alg5");
            newDir.mkdir();
            
            // Places, transitions and arcs are kept in separate .tmp files because the net text
            // lists all places, then all transitions, then all arcs, while reading produces them
            // interleaved; koniec joins them.
            miejsca = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"miejsca.tmp")));
            tranz = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"tranz.tmp")));
            luki = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"luki.tmp")));
            mNazwy = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"mNazwy.txt")));
            
            wystapienia = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"wystapienia.txt")));
            wystapieniaM = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"wystapieniaM.txt")));
            czasy = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"czasy.txt")));
            tNazwy = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"tNazwy.txt")));
            
            siecGotowa = new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"siecAlg1.apnn")));
            
            // wystapienia gets its first line here, before koniec appends the summary and the
            // per-transition counts.
            wystapienia.write("1");
            wystapienia.newLine();
            
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Funkcja czytająca kolejne pliki pdb z katalogu i tworząca pliki tmp sieci.
     */
    public void tworzenie() 
    {
        // Only names ending in ".pdb" pass, case-sensitively.
        FilenameFilter filtr = new FilenameFilter()     //filtr plików (musi mieć rozszerzenie pdb)
        {
            @Override 
            public boolean accept(File dir, String name)
            {
                return name.endsWith(".pdb");
            }
        };

        // File.list returns null when dir is not a readable directory, so dir must be one; it also
        // gives no guaranteed order, and whichever file comes first fixes the start places.
        String[] list = dir.list(filtr);                
        int dl = list.length;
        for(int i = 0; i < dl; i++)
        {
            System.out.println("czytam plik: " + list[i]);
            // Each file gets a fresh reader built with the current oko, which after the first
            // frame is the value the first reader returned.
            czyt = new CzytaniePdb(list[i], dir, oko);
            czas = 0;
            pierPlik = true;
            boolean koniecP;
            do{
                ArrayList wsp = czyt.zwrocWszystkie();
                // czas is the frame number reported by the reader, and it restarts with each file.
                czas = czyt.getKlatka();
                // At most one handler runs per frame; with files A and B, A's first frame goes to
                // pierCzytanie, B's first to czytaniePierKlatki, and every other non-empty frame
                // to kolejneCzyt.
                if(pierCzyt)
                {
                    // Clearing pierPlik as well sends the first file's second frame to kolejneCzyt
                    // rather than czytaniePierKlatki.
                    oko = czyt.zwrocOko();
                    ilosc = wsp.size();
                    pierCzyt = false;
                    pierPlik = false;
                    pierCzytanie(wsp);                    
                }
                else if (pierPlik)
                {
                    pierPlik = false;
                    czytaniePierKlatki(wsp);
                }
                else if (wsp != null && wsp.size() > 0)
                {
                    kolejneCzyt(wsp);
                }
                // The do-while takes a frame before checking for the end, so each file is read at
                // least once.
                koniecP = czyt.koniecPliku();

            }while(!koniecP);

        }
    }
    /**
     * Funkcja używana dla pierwszej klatki animacji z każdego pliku pdb.
     *@param wsp wsp - współrzędne atomów
     */
    
    private void czytaniePierKlatki(ArrayList wsp)
    {
        // For each atom in a later file's first frame, finds or makes its position place and links
        // it to the atom's start place through an entry transition, not to where the atom ended
        // the previous file.
        int n = wsp.size();
        for (int i = 0; i < n; i++)
        {
            boolean tworzTranz = false;
            double[] tab = (double[]) wsp.get(i);
            String klucz = "atom: " + (int)tab[0] + " : " + (tab[1] * oko) + "," + (tab[2] * oko) + "," + (tab[3] * oko);
            int nrMiej;
            // A new position always needs a new entry transition, since no "atom,place" key can
            // exist for a place made just now.
            if(!mapaM.containsKey(klucz))
            {
                noweMiejsce(tab, false);
                nrMiej = liczM;
                tworzTranz = true;
            }
            else
            {
                // Known position: count one more visit, then reuse the entry transition from an
                // earlier file if this atom already entered at this place.
                nrMiej = mapaM.get(klucz);
                int w = (int)wysMiej.get(nrMiej - przes);
                wysMiej.set(nrMiej - przes, w+1);
                klucz = "" + (int)tab[0] + "," + nrMiej;
                if(mapaT.containsKey(klucz))
                {
                    int nrTr = mapaT.get(klucz);
                    int oldWys = (int)wys.get(nrTr);
                    wys.set(nrTr, oldWys+1);
                    // set rather than add: atom slots were created by pierCzytanie, so atom
                    // numbers here must stay below the size the first file's first frame gave
                    // these lists.
                    aktTranz.set((int)tab[0], nrTr);
                } else
                    tworzTranz = true;
            }
            aktMiejsca.set((int)tab[0], nrMiej);
            if(tworzTranz)
            {
                nowaTranz(czas, (int)tab[0], nrMiej);
                aktTranz.set((int) tab[0], liczT);
                // Arcs: transition to position place, and start place P_(atom + ilosc) to
                // transition; e.g. atom 2 with ilosc 5 draws from P_7.
                stworzPolaczenia((int)tab[0], nrMiej, liczT, (int)tab[0] + ilosc);
            }
        }
    }
    /**
     * Funkcja dodająca n miejsc z jednym żetonem i ustawiająca przesunięcie numeracji.
     * @param n liczba miejsc
     */
    
    private void dodajZerowe(int n)
    {
        // Appends n more one-token places after those already written and records przes as the
        // next free number, so every place made later is a position place counted in wysMiej from
        // index 0.
        for(int i = 0; i < n; i++)
        {
            try {
                liczM++;
                miejsca.write("\\place{P_" + liczM + "}{\\name{p" + liczM + "}\\capacity{1}\\init{1}}");
                miejsca.newLine();
            } catch (IOException ex) {
                Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // E.g. with n = 4: pierCzytanie wrote P_0..P_3, this loop writes P_4..P_7, and przes
        // becomes 8.
        przes = liczM + 1;
    }
    
    /**
     * Funkcja używana dla pierwszej klatki animacji pierwszego pliku pdb.
     * @param wsp wsp - współrzędne atomów
     */
    private void pierCzytanie(ArrayList wsp)
    {
        try {
            // Writes one one-token place per atom (P_0..P_(n-1)), then the start places through
            // dodajZerowe, then for each atom a position place, an entry transition and its two
            // arcs.
            int n = wsp.size();
            for (int i = 0; i < n; i++)
            {
                liczM++;
                miejsca.write("\\place{P_" + liczM + "}{\\name{p" + liczM + "}\\capacity{1}\\init{1}}");
                miejsca.newLine();
            }
            // ilosc must be set before dodajZerowe and the arcs below, which both use it as the
            // offset to start places.
            ilosc = n;
            dodajZerowe(ilosc);
            for (int i = 0; i < n; i++)
            {
                double[] tab = (double[]) wsp.get(i);
                // With n = 3, atom 0 gets position place P_6 and transition T_0, with arcs T_0 ->
                // P_6 and P_3 -> T_0.
                noweMiejsce(tab, false);
                // ArrayList.add at an index needs that index to be at most the current size, so
                // atom numbers must arrive in an order such as 0, 1, 2, ...
                aktMiejsca.add((int)tab[0], liczM);
                nowaTranz(czas, (int)tab[0], liczM);
                aktTranz.add((int)tab[0], liczT);
                stworzPolaczenia((int)tab[0], liczM, liczT, (int) tab[0] + ilosc);
            }
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
    /**
     * Funkcja używana dla kolejnych klatek aminacji i kolejnych plików pdb.
     * @param wsp wsp - współrzędne atomów.
     */
    
    private void kolejneCzyt(ArrayList wsp)
    {
        // For each atom of a later frame, compares its position place with the one in aktMiejsca
        // and records a stay, a move along a known transition, or a move needing a new place and
        // transition.
        int n = wsp.size();
        for (int i = 0; i < n; i++)
        {
            double[] tab = (double[]) wsp.get(i);
            String klucz = "atom: " + (int)tab[0] + " : " + (tab[1] * oko) + "," + (tab[2] * oko) + "," + (tab[3] * oko);
            boolean wystap = mapaM.containsKey(klucz);
            if(!wystap)
            {
                // The new transition and its arcs read aktMiejsca as the place the atom comes
                // from, so aktMiejsca is updated only after them.
                noweMiejsce(tab, false);
                nowaTranz2(czas, (int)tab[0]);
                stworzPolaczenia2((int)tab[0]);
                aktMiejsca.set((int)tab[0], liczM);
                aktTranz.set((int) tab[0], liczT);
            }
            else
            {
                // Read before aktMiejsca is overwritten a few steps below.
                int popMiej = (int) aktMiejsca.get((int) tab[0]);
                int miejscePlik = mapaM.get(klucz);
                
                int w = (int)wysMiej.get(miejscePlik - przes);
                wysMiej.set(miejscePlik - przes, w+1);
                
                aktMiejsca.set((int) tab[0], miejscePlik);
                
                // Same place as the last frame: no new transition; the one that brought the atom
                // here is counted again, and its time lowered if this frame is earlier.
                if (popMiej == miejscePlik){
                    int nrTranz = (int)aktTranz.get((int)tab[0]);
                    int oldCzas = (int) czTranz.get(nrTranz);
                    // Frame numbers restart with each file, so a later file can show a transition
                    // at an earlier frame; czTranz keeps the minimum.
                    if(oldCzas > czas)
                        czTranz.set(nrTranz, czas);
                    
                    int oldWys = (int)wys.get(nrTranz);
                    wys.set(nrTranz, oldWys+1);
                } else {
                    // Key order is atom, target, source, matching what nowaTranz2 and nowaTranz3
                    // store; e.g. atom 1 moving from P_9 to P_12 gives "1,12,9".
                    klucz = ""  + (int)tab[0] + "," + miejscePlik + "," + popMiej;
                    wystap = mapaT.containsKey(klucz);
                    if(!wystap){
                        nowaTranz3(czas, (int) tab[0], miejscePlik, popMiej);
                        stworzPolaczenia3((int) tab[0], miejscePlik, popMiej);
                        aktTranz.set((int) tab[0], liczT);
                    } else {
                        int nrTranz = mapaT.get(klucz);
                        int oldCzas = (int) czTranz.get(nrTranz);
                        if(oldCzas > czas)
                            czTranz.set(nrTranz, czas);

                        int oldWys = (int)wys.get(nrTranz);
                        wys.set(nrTranz, oldWys+1);
                        
                        aktTranz.set((int) tab[0], nrTranz);
                    }
                }
            }
            
        }
    }
    /**
     * Funkcja tworząca nowe miejsce dla położenia atomu.
     * @param tab numer atomu i jego współrzędne
     * @param full czy miejsce ma początkowo żeton
     */
    
    private void noweMiejsce(double[] tab, boolean full)
    {
        try {
            // Each caller passes full = false, so position places start without a token.
            liczM++;
            if(!full)
                miejsca.write("\\place{P_" + liczM + "}{\\name{p" + liczM + "}\\capacity{1}\\init{0}}");
            else 
                miejsca.write("\\place{P_" + liczM + "}{\\name{p" + liczM + "}\\capacity{1}\\init{1}}");
            miejsca.newLine();
            // Built the same way as the callers' keys, so lookups in mapaM match what is stored
            // here.
            String klucz = "atom: " + (int)tab[0] + " : " + (tab[1] * oko) + "," + (tab[2] * oko) + "," + (tab[3] * oko);
            mapaM.put(klucz, liczM);
            // Index liczM - przes equals wysMiej's size because place numbers rise by one from
            // przes, so this appends; it needs przes to be set by dodajZerowe first.
            wysMiej.add(liczM - przes, 1);
            mNazwy.write("p " + liczM + " : " + klucz);
            mNazwy.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Funkcja tworząca nową tranzycję.
     * @param czas - okresla czas
     * @param atom - numer atomu
     * @param nrMiej - numer miejsca docelowego
     */
    
    private void nowaTranz(int czas, int atom, int nrMiej)
    {
        try {
            // Creates an entry transition for an atom reaching nrMiej from its start place; the
            // two-part key keeps it apart from move transitions.
            liczT++;
            tranz.write("\\transition{T_" + liczT + "}{\\name{t" + liczT + "}}");
            tranz.newLine();
            
            // Adding at index liczT appends, since czTranz and wys grow by one with each new
            // transition number from 0.
            czTranz.add(liczT, czas);
            wys.add(liczT, 1);
            
            mapaT.put("" + atom + "," + nrMiej, liczT);

            tNazwy.write("t " + liczT + " : atom: " + atom + " , wsp do: p" + nrMiej);
            tNazwy.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Funkcja tworząca nową tranzycje połączone z nowym miejscem.
     */
    
    private void nowaTranz2(int czas, int atom)
    {
        try {
            // The source is the atom's current place and the target is liczM, so this must follow
            // noweMiejsce and precede the update of aktMiejsca.
            int popMiej = (int) aktMiejsca.get(atom);
            liczT++;
            tranz.write("\\transition{T_" + liczT + "}{\\name{t" + liczT + "}}");
            tranz.newLine();
            
            czTranz.add(liczT, czas);
            wys.add(liczT, 1);
            
            mapaT.put("" + atom + "," + liczM + "," + popMiej, liczT);
            
            tNazwy.write("t " + liczT + " : atom: " + atom + " , wsp do: p" + liczM + " , wsp z: p" + popMiej);
            tNazwy.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Funkcja tworząca nową tranzycję między istniejącymi miejscami.
     * @param czas - okresla czas
     * @param atom - numer atomu
     * @param miejscePlik - numer miejsca docelowego
     * @param popMiej - numer poprzedniego miejsca
     */
    
    private void nowaTranz3(int czas, int atom, int miejscePlik, int popMiej)
    {
        try {
            liczT++;
            tranz.write("\\transition{T_" + liczT + "}{\\name{t" + liczT + "}}");
            tranz.newLine();
            
            czTranz.add(liczT, czas);
            wys.add(liczT, 1);
            
            // Stored so a later identical move reuses this transition instead of making another.
            mapaT.put("" + atom + "," + miejscePlik + "," + popMiej, liczT);
            
            tNazwy.write("t " + liczT + " : atom: " + atom + " , wsp do: p" + miejscePlik + " , wsp z: p" + popMiej);
            tNazwy.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Funkcja tworząca połączenia miedzy tranzycjami a miejscami.
     * @param atom - numer atomu
     * @param miejscePlik - numer miejsca docelowego
     * @param popMiej - numer poprzedniego miejsca
     */
    
    private void stworzPolaczenia3(int atom, int miejscePlik, int popMiej)
    {
        try {
            // Uses liczT, so it must run right after nowaTranz3; the first two arcs join the
            // transition to P_atom, one of the one-token places from pierCzytanie, in both
            // directions, so firing needs that token but returns it.
            liczL++;
            luki.write("\\arc{A_" + liczL + "}{\\from{P_" + atom + "} \\to{T_"
                                  + liczT + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            
            liczL++;
            luki.write("\\arc{A_" + liczL + "}{\\from{T_" + liczT + "} \\to{P_"
                                  + (atom) + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            
            // The last two arcs move the atom's token: from the previous place popMiej into the
            // transition, and out to miejscePlik.
            liczL++;
            luki.write("\\arc{A_" + liczL + "}{\\from{T_" + liczT + "} \\to{P_"
                                  + miejscePlik + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            
            liczL++;
            luki.write("\\arc{A_" + liczL + "}{\\from{P_" + popMiej + "} \\to{T_"
                                  + liczT + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Funckja tworząca połączenia miedzy tranzycjami a miejscami z nowymi numerami.
     * @param atom - numer atomu
     */
    
    private void stworzPolaczenia2(int atom)
    {
        try {
                
            // Read before kolejneCzyt overwrites aktMiejsca; the arcs link T_liczT to the newest
            // place liczM and the previous place to T_liczT.
            int popMiej = (int) aktMiejsca.get(atom);
            liczL++;
            luki.write("\\arc{A_" + liczL + "}{\\from{T_" + liczT + "} \\to{P_"
                                  + liczM + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            
            liczL++;
            luki.write("\\arc{A_" + liczL + "}{\\from{P_" + popMiej + "} \\to{T_"
                                  + liczT + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Funkcja tworząca łuk z tranzycji do miejsca i łuk z miejsca startowego do tranzycji.
     * @param atom - numer atomu
     * @param nrMiej - numer miejsca docelowego
     * @param nrTranz - numer tranzycji
     * @param nrStart - numer miejsca startowego
     */
    
    private void stworzPolaczenia(int atom, int nrMiej, int nrTranz, int nrStart)
    {
        try {
            // nrTranz is passed in, but arc numbers still come from the shared liczL, so arcs from
            // all three arc methods form one sequence.
            liczL++;
            luki.write("\\arc{A_" + liczL + "}{\\from{T_" + nrTranz + "} \\to{P_"
                                  + nrMiej + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            
            liczL++;
            luki.write("\\arc{A_" + liczL + "}{\\from{P_" + nrStart + "} \\to{T_"
                                  + nrTranz + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private void przepisz(String name)
    {
        // name is a full path; try-with-resources closes the reader even when a read fails.
        try(BufferedReader br = new BufferedReader(new FileReader(name))) {
            String line;
            while ((line = br.readLine()) != null)
            {
                siecGotowa.write(line);
                siecGotowa.newLine();
            }
            // The extra blank line separates the places, transitions and arcs sections in the
            // output.
            siecGotowa.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void koniec()
    {
        try {
            // The temporary writers are closed first so their buffered lines reach disk before
            // przepisz reads the files back.
            miejsca.close();
            tranz.close();
            luki.close();
            tNazwy.close();
            mNazwy.close();
            
            // Net output order: header, all places, all transitions, all arcs, then \endnet.
            siecGotowa.write("\\beginnet{unnamed3}");
            siecGotowa.newLine();
            siecGotowa.newLine();
            siecGotowa.newLine();
            przepisz(""+newDir.getAbsolutePath()+File.separator+"miejsca.tmp");
            przepisz(""+newDir.getAbsolutePath()+File.separator+"tranz.tmp");
            przepisz(""+newDir.getAbsolutePath()+File.separator+"luki.tmp");
            siecGotowa.newLine();
            siecGotowa.write("\\endnet");
            siecGotowa.newLine();
            siecGotowa.close();
            
            int n = wys.size();
            // liczT and liczM are the last numbers used, one less than the counts of transitions
            // and places.
            wystapienia.write("tranz: " + liczT + " miejsca: " + liczM + " przes: " + przes);
            wystapienia.newLine();
            for (int i = 0; i < n; i++)
            {
                wystapienia.write("t " + i + " wys: " + wys.get(i));
                wystapienia.newLine();
            }
            wystapienia.close();
            
            n = wysMiej.size();
            wystapieniaM.write("tranz: " + liczT + " miejsca: " + liczM);
            wystapieniaM.newLine();
            for (int i = 0; i < n; i++)
            {
                // wysMiej index i stands for place przes + i, so the labels show real place
                // numbers.
                wystapieniaM.write("m " + (przes + i) + " wys: " + wysMiej.get(i));
                wystapieniaM.newLine();
            }
            wystapieniaM.close();
            
            n = czTranz.size();
            for (int i = 0; i < n; i++)
            {
                // Each line gives a transition and the earliest frame, over all files, at which it
                // was seen.
                czasy.write("t " + i + " czas: " + czTranz.get(i));
                czasy.newLine();
            }
            czasy.close();
            
            // The .tmp files are deleted only after their contents were copied into siecAlg1.apnn.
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

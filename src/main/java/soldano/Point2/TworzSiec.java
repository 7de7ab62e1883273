/*
 * Builds a Petri net from the files ending in .pdb in a directory: each distinct scaled coordinate
 * triple becomes a place, and each first placement or move of an atom between places becomes a
 * transition. tworzenie walks the files frame by frame and sends each frame to pierCzytanie (first
 * frame of the run), czytaniePierKlatki (first frame of each later file) or kolejneCzyt (all other
 * frames). These share the place, transition and arc counters, the lookup maps and each atom's
 * current place. Places, transitions and arcs stream to three temporary files, while names, frame
 * times and occurrence counts go to side files in an alg2 subdirectory. koniec must run once after
 * tworzenie: it rebuilds incidence matrices from tNazwy.txt, lets poprawSiec add per-atom places,
 * then joins the temporary files into siecAlg1.apnn between \beginnet and \endnet.
 */
package soldano.Point2;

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

public class TworzSiec
{
  /**
   * True until the first frame of the whole run is handled; only that frame fixes the atom count
   * and creates the atom and start places.
   */
  private boolean pierCzyt;
  /**
   * Holds the place each atom currently occupies, indexed by atom; it is read as the source place
   * when a move is recorded.
   */
  private ArrayList aktMiejsca = new ArrayList();
  private ArrayList aktTranz = new ArrayList();
  private BufferedWriter miejsca, tranz, luki, mNazwy, tNazwy;
  /**
   * Holds the smallest frame number recorded for each transition, indexed by transition; koniec
   * writes it to czasy.txt.
   */
  private ArrayList czTranz = new ArrayList();
  private BufferedWriter czasy;
  private BufferedWriter wystapienia;
  /**
   * Holds how often each transition was seen, indexed by transition; it starts at 1 on creation.
   */
  private ArrayList wys = new ArrayList();
  private CzytaniePdb czyt;
  /**
   * Maps a scaled coordinate key "x,y,z" to a place number; two positions share a place only when
   * their printed products are identical strings.
   */
  Map<String, Integer> mapaM = new HashMap();
  /**
   * Maps "atom,place" to a transition leaving a start place, and "atom,to,from" to a move between
   * coordinate places; the two forms never collide because they differ in comma count.
   */
  Map<String, Integer> mapaT = new HashMap();
  private int czas;
  private File dir;
  /**
   * Hold the last used place, transition and arc numbers; -1 means none yet, so the first one
   * created gets number 0.
   */
  private int liczM = -1, liczT = -1, liczL = -1;
  private BufferedWriter siecGotowa;
  /**
   * Atom count taken from the first frame of the run; atom i owns place i and start place i +
   * ilosc.
   */
  private int ilosc = 0;
  /**
   * True while the current file's first frame is still to be processed.
   */
  private boolean pierPlik = false;
  private float oko;
  /**
   * Incidence matrices indexed [place][transition]: wej marks arcs from place to transition, wyj
   * arcs from transition to place.
   */
  private int[][] wej, wyj;
  private BufferedWriter wystapieniaM;
  /**
   * Occurrence count of each coordinate place, stored at index place - przes.
   */
  private ArrayList wysMiej = new ArrayList();
  /**
   * Number of the first coordinate place; dodajZerowe sets it to 2 * ilosc.
   */
  private int przes;
  private File newDir;
  /**
   * Place counter for poprawSiec; it continues after liczM so the places added there get fresh
   * numbers.
   */
  private int licznikM;
  
  /**
   * Reads from the process working directory; oko keeps its default value.
   */
  public TworzSiec()
  {
    dir = new File(System.getProperty("user.dir"));
    inicjacja();
  }
  
  /**
   * kat is the directory searched for .pdb files and the parent of alg2; o multiplies every
   * coordinate before keys are formed.
   */
  public TworzSiec(String kat, float o)
  {
    oko = o;
    dir = new File(kat);
    inicjacja();
  }
  
  /**
   * FileWriter truncates any existing file of the same name, so each run starts these outputs
   * empty. If an open fails, the exception is logged and the writers after it stay null.
   */
  private void inicjacja()
  {
    try {
      pierCzyt = true;
      czas = 0;

      newDir = new File(dir.getAbsolutePath() + File.separator + "alg2");
      // The result of mkdir is ignored, so an existing alg2 directory is reused.
      newDir.mkdir();

      // Places, transitions and arcs go to separate files because the net lists all places, then
      // all transitions, then all arcs, while they are discovered interleaved; koniec joins them.
      miejsca = new BufferedWriter(new FileWriter(new File(newDir.getAbsolutePath() 
              + File.separator + "miejsca.tmp")));
      tranz = new BufferedWriter(new FileWriter(new File(newDir.getAbsolutePath()
              + File.separator + "tranz.tmp")));
      luki = new BufferedWriter(new FileWriter(new File(newDir.getAbsolutePath()
              + File.separator + "luki.tmp")));
      mNazwy = new BufferedWriter(new FileWriter(new File(newDir.getAbsolutePath()
              + File.separator + "mNazwy.txt")));

      wystapienia = new BufferedWriter(new FileWriter(new File(newDir.getAbsolutePath()
              + File.separator + "wystapienia.txt")));
      wystapieniaM = new BufferedWriter(new FileWriter(new File(newDir.getAbsolutePath()
              + File.separator + "wystapieniaM.txt")));

      czasy = new BufferedWriter(new FileWriter(new File(newDir.getAbsolutePath()
              + File.separator + "czasy.txt")));
      tNazwy = new BufferedWriter(new FileWriter(new File(newDir.getAbsolutePath()
              + File.separator + "tNazwy.txt")));

      siecGotowa = new BufferedWriter(new FileWriter(new File(newDir.getAbsolutePath() 
              + File.separator + "siecAlg1.apnn")));
      
      // Written before anything else; koniec appends the header and the per-transition counts
      // after it.
      wystapienia.write("2");
      wystapienia.newLine();
    } catch (IOException ex) {
      Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  /**
   * Handles the matching files in the order File.list returns them, which is not guaranteed to be
   * sorted; it must run before koniec, which nulls the maps used here.
   */
  public void tworzenie()
  {
    FilenameFilter filtr = new FilenameFilter()
    {
      @Override
      public boolean accept(File dir, String name)
      {
        return (name.endsWith(".pdb"));
      }
    };
    String[] list = dir.list(filtr);
    int dl = list.length;

    for (int i = 0; i < dl; i++) {
	System.out.println("czytam plik: " + list[i]);
        // Each file gets its own reader; czas is reset here and then replaced by each frame's
        // number from getKlatka.
        czyt = new CzytaniePdb(list[i], dir, oko);
        czas = 0;
        // Makes the next frame this file's first, so its atoms are linked to start places instead
        // of to the previous file's last positions.
        pierPlik = true;

        boolean koniecP;
        // The do-while handles at least one frame per file before koniecPliku is checked.
        do {
          ArrayList wsp = czyt.zwrocWszystkie();
          czas = czyt.getKlatka();
          // Taken only for the very first frame of the run; pierPlik is cleared too, so the same
          // frame is not handled again as a file start.
          if (pierCzyt) {
            ilosc = wsp.size();
            pierCzyt = false;
            pierPlik = false;
            pierCzytanie(wsp);
          } else if (pierPlik) {
            pierPlik = false;
            czytaniePierKlatki(wsp);
          } else {
            // Null or empty frames after a file's first are skipped; first frames are not checked.
            if ((wsp != null) && (wsp.size() > 0)) {
              kolejneCzyt(wsp);
            }
          }
          koniecP = czyt.koniecPliku();
        } while (!koniecP);
          
          
      }
  }
  
  /**
   * Rebuilds the arcs from tNazwy.txt, reading exactly liczT + 1 lines, one per transition in
   * creation order. Split on single spaces, "t 5 : atom: 2 , wsp do: p9 , wsp z: p7" gives
   * tab[1]=5, tab[4]=2, tab[8]="p9" and tab[12]="p7". So T5 reads atom place 2, outputs to p9 and
   * consumes p7. A line without "wsp z:" uses the start place as input: with ilosc 3 and atom 2
   * that is place 5.
   */
  private void tworzMacierze()
  {
    try {
      wej = new int[liczM + 1][liczT + 1];
      wyj = new int[liczM + 1][liczT + 1];

      // Closing flushes the buffered names to disk before the file is read back.
      tNazwy.close();
      BufferedReader plikT = new BufferedReader(new FileReader(newDir.getAbsolutePath() +
              File.separator + "tNazwy.txt"));
      for (int i = 0; i <= liczT; i++) {
        String jedna = plikT.readLine();
        String[] tab = jedna.split(" ");

        int nrT = Integer.parseInt(tab[1]), nrA = Integer.parseInt(tab[4]);
        tab[8] = tab[8].replace("p", "");
        int nrWyj = Integer.parseInt(tab[8]);

        // Marking the atom place as both input and output records the self-loop that poprawSiec
        // uses to find the atom owning a transition.
        wej[nrA][nrT] = 1;
        wyj[nrA][nrT] = 1;
        wyj[nrWyj][nrT] = 1;

        int nrWej;
        // Only the "wsp z:" lines contain a 'z', so this test separates moves from first
        // placements.
        if (jedna.contains("z")) {
          tab[12] = tab[12].replace("p", "");
          nrWej = Integer.parseInt(tab[12]);
        } else {
          nrWej = nrA + ilosc;
        }
        wej[nrWej][nrT] = 1;
      }
    } catch (IOException ex) {
      Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  /**
   * For each coordinate place entered by more than one transition, adds one new place (init 0) per
   * atom among them. The atom's entering transitions also mark the new place, and the new place
   * becomes an extra input of that atom's transitions that consume from i. Example: if T3 and T9
   * of atom 0 and T5 of atom 1 enter p8, two places are added, fed by T3,T9 and by T5. miejsca and
   * luki must still be open.
   */
  private void poprawSiec()
  {
    try {
      tworzMacierze();
      ArrayList tranzWrzu = new ArrayList();
      ArrayList tranzZab = new ArrayList();

      int a = 0;
      // The loop bound stays at liczM, so places added here are never examined themselves.
      licznikM = liczM;
      // Starts at przes so only coordinate places are examined, never atom or start places.
      for (int i = przes; i <= liczM; i++) {
        tranzWrzu.clear();
        tranzZab.clear();

        int licz = 0, j;
        for (j = 0; j <= liczT; j++) {
          // Counts transitions that put a token into i without taking one from it, i.e. those that
          // enter i rather than read or leave it.
          if ((wyj[i][j] == 1) && (wej[i][j] == 0)) {
            licz++;
            tranzWrzu.add(j);
          }
        }

        // A place entered by a single transition is left unchanged.
        if (licz > 1) {
          int n = tranzWrzu.size();

          for (int jj = 0; jj < n; jj++) {
            j = (Integer)tranzWrzu.get(jj);

            // -1 marks a transition already attached to an earlier new place of its atom.
            if (j != -1)
            {
              int k;
              // The owning atom is the first atom place, among 0..ilosc-1, that has a self-loop on
              // T_j.
              for (k = 0; k < ilosc; k++) {
                if ((wej[k][j] == 1) && (wyj[k][j] == 1)) {
                  a = k;
                  break;
                }
              }
              licznikM++;
              miejsca.write("\\place{P_" + licznikM + "}" + 
                      "{\\name{p" + licznikM + "}" + 
                      "\\capacity{1}\\init{0}}");
              miejsca.newLine();

              liczL++;
              luki.write("\\arc{A_" + liczL + "}" + 
                      "{\\from{T_" + j + "} " + 
                      "\\to{P_" + licznikM + "} " + 
                      "\\weight{1} " + 
                      "\\type{ordinary}}");
              luki.newLine();

              // Later entering transitions of the same atom share this new place and are marked
              // -1, so that atom gets no second place.
              for (k = jj + 1; k < n; k++) {
                int tmp = (Integer)tranzWrzu.get(k);
                if ((tmp != -1) && 
                        (wej[a][tmp] == 1) && 
                        (wyj[a][tmp] == 1)) {
                  liczL++;

                  luki.write("\\arc{A_" + liczL + "}" + 
                          "{\\from{T_" + tmp + "} " + 
                          "\\to{P_" + licznikM + "} " + 
                          "\\weight{1} " + 
                          "\\type{ordinary}}");
                  luki.newLine();

                  tranzWrzu.set(k, -1);
                }
              }

              // Scans all transitions for those of atom a that take a token from i without
              // returning one, and adds the new place as their input.
              for (k = 0; k <= liczT; k++) {
                if ((wej[a][k] == 1) && 
                        (wyj[a][k] == 1) && 
                        (wej[i][k] == 1) && 
                        (wyj[i][k] == 0)) {
                  liczL++;

                  luki.write("\\arc{A_" + liczL + "}" + 
                          "{\\from{P_" + licznikM + "} " + 
                          "\\to{T_" + k + "} " + 
                          "\\weight{1} " + 
                          "\\type{ordinary}}");
                  luki.newLine();
                }
              }
            }
          }
        }
      }
    } catch (IOException ex) {
      Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  /**
   * Handles the first frame of each file after the first. An atom at an unseen coordinate gets a
   * new place; otherwise the existing place's count rises. The start-place transition "atom,place"
   * is reused with its count raised when present, or else created with arcs from start place
   * tab[0] + ilosc.
   */
  private void czytaniePierKlatki(ArrayList wsp)
  {
    int n = wsp.size();

    for (int i = 0; i < n; i++)
    {
      boolean tworzTranz = false;

      double[] tab = (double[]) wsp.get(i);

      // Uses the same key form as noweMiejsce: with oko 2, coordinates 1.25, 2.0, -0.5 give
      // "2.5,4.0,-1.0".
      String klucz = "" + tab[1] * oko + "," + tab[2] * oko + "," + tab[3] * oko;

      int nrMiej;

      if (!mapaM.containsKey(klucz)) {
        noweMiejsce(tab, false);

        nrMiej = liczM;
        tworzTranz = true;
      } else {
        nrMiej = mapaM.get(klucz);
        int w = (int) wysMiej.get(nrMiej - przes);
        wysMiej.set(nrMiej - przes, w + 1);
        // Start-place transitions are keyed without a source place, separately from moves.
        klucz = "" + (int)tab[0] + "," + nrMiej;
        if (mapaT.containsKey(klucz)) {
          int nrTr = mapaT.get(klucz);
          int oldWys = (int) wys.get(nrTr);
          wys.set(nrTr, oldWys + 1);

          aktTranz.set((int)tab[0], nrTr);
        } else {
          tworzTranz = true;
        }
      }

      // set needs the atom index to exist already, i.e. to be below the atom count of the run's
      // first frame.
      aktMiejsca.set((int)tab[0], nrMiej);

      if (tworzTranz) {
        nowaTranz(czas, (int)tab[0], nrMiej);

        aktTranz.set((int)tab[0], liczT);

        stworzPolaczenia((int)tab[0], nrMiej, liczT, (int)tab[0] + ilosc);
      }
    }
  }
  
  /**
   * Appends n more places with init 1 after the atom places, then sets przes to the next free
   * number, where coordinate places begin. With 3 atoms, places 0–2 come from pierCzytanie, 3–5
   * from here, and przes becomes 6.
   */
  private void dodajZerowe(int n)
  {
    for (int i = 0; i < n; i++) {
      try {
        liczM += 1;
        miejsca.write("\\place{P_" + liczM + "}" + 
                "{\\name{p" + liczM + "}" + 
                "\\capacity{1}\\init{1}}");
        miejsca.newLine();
      } catch (IOException ex) {
        Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
      }
    }

    przes = (liczM + 1);
  }
  
  /**
   * Creates the atom places (init 1) and the start places, then gives each atom a coordinate
   * place, a transition and four arcs. aktMiejsca and aktTranz are filled with add at the atom
   * index, so atoms must arrive as 0, 1, 2… in order; ArrayList.add throws for an index beyond its
   * size.
   */
  private void pierCzytanie(ArrayList wsp)
  {
    try {
      int n = wsp.size();

      for (int i = 0; i < n; i++) {
        liczM += 1;
        miejsca.write("\\place{P_" + liczM + "}" + 
                "{\\name{p" + liczM + "}" + 
                "\\capacity{1}\\init{1}}");
        miejsca.newLine();
      }

      // ilosc must be set before dodajZerowe and before the start place tab[0] + ilosc is
      // computed.
      ilosc = n;

      dodajZerowe(ilosc);

      for (int i = 0; i < n; i++) {
        double[] tab = (double[]) wsp.get(i);
        noweMiejsce(tab, false);
        aktMiejsca.add((int)tab[0], liczM);

        nowaTranz(czas, (int)tab[0], liczM);

        aktTranz.add((int)tab[0], liczT);

        stworzPolaczenia((int)tab[0], liczM, liczT, (int)tab[0] + ilosc);
      }
    } catch (IOException ex) {
      Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  /**
   * Handles every frame after a file's first. An atom at an unseen coordinate gets a new place
   * plus a transition from its current place. An atom that moved to a known place reuses the
   * transition for that atom, target and source, lowering its earliest frame and raising its
   * count, or creates one. An atom that stays put only raises its place's count.
   */
  private void kolejneCzyt(ArrayList wsp)
  {
    int n = wsp.size();
    for (int i = 0; i < n; i++)
    {
      double[] tab = (double[]) wsp.get(i);

      String klucz = "" + tab[1] * oko + "," + tab[2] * oko + "," + tab[3] * oko;
      boolean wystap = mapaM.containsKey(klucz);
      if (!wystap)
      {
        // nowaTranz2 and stworzPolaczenia2 read the atom's previous place from aktMiejsca, so
        // aktMiejsca is updated only after them.
        noweMiejsce(tab, false);
        nowaTranz2(czas, (int)tab[0]);

        stworzPolaczenia2((int)tab[0]);

        aktMiejsca.set((int)tab[0], liczM);

        aktTranz.set((int)tab[0], liczT);
      }
      else {
        // Read before the update below; it is the source of the move.
        int popMiej = (int) aktMiejsca.get((int)tab[0]);
        int miejscePlik = mapaM.get(klucz);

        int w = (int) wysMiej.get(miejscePlik - przes);
        wysMiej.set(miejscePlik - przes, w + 1);

        aktMiejsca.set((int)tab[0], miejscePlik);
        if (popMiej != miejscePlik)
        {
          klucz = "" + (int)tab[0] + "," + miejscePlik + "," + popMiej;
          wystap = mapaT.containsKey(klucz);
          if (!wystap) {
            nowaTranz3(czas, (int)tab[0], miejscePlik, popMiej);

            stworzPolaczenia3((int)tab[0], miejscePlik, popMiej);

            aktTranz.set((int)tab[0], liczT);
          }
          else {
            int nrTranz = mapaT.get(klucz);

            int oldCzas = (int) czTranz.get(nrTranz);
            // Keeps the smallest frame number seen for this transition across all files.
            if (oldCzas > czas) {
              czTranz.set(nrTranz, czas);
            }
            int oldWys = (int) wys.get(nrTranz);
            wys.set(nrTranz, oldWys + 1);

            aktTranz.set((int)tab[0], nrTranz);
          }
        }
      }
    }
  }
  
  /**
   * Assigns the next place number, writes it with init 0 or 1 depending on full, registers its key
   * in mapaM, names it in mNazwy.txt and starts its count at 1. The count goes in at liczM -
   * przes, which equals the list size because coordinate places are numbered consecutively from
   * przes.
   */
  private void noweMiejsce(double[] tab, boolean full)
  {
    try
    {
      liczM += 1;
      if (!full) {
        miejsca.write("\\place{P_" + liczM + "}" + 
                "{\\name{p" + liczM + "}" + 
                "\\capacity{1}\\init{0}}");
      } else {
        miejsca.write("\\place{P_" + liczM + "}" + 
                "{\\name{p" + liczM + "}" + 
                "\\capacity{1}\\init{1}}");
      }
      miejsca.newLine();

      String klucz = "" + tab[1] * oko + "," + tab[2] * oko + "," + tab[3] * oko;
      mapaM.put(klucz, liczM);
      mNazwy.write("p "+ liczM + " : " + klucz);

      wysMiej.add(liczM - przes, 1);

      mNazwy.newLine();
    } catch (IOException ex) {
      Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Creates a transition from an atom's start place to nrMiej. Its czTranz and wys entries go in
   * at liczT, which equals the list sizes because transitions are numbered consecutively from 0.
   * The czas parameter shadows the field.
   */
  private void nowaTranz(int czas, int atom, int nrMiej)
  {
    try {
      liczT += 1;
      tranz.write("\\transition{T_" + liczT + "}" + 
              "{\\name{t" + liczT + "}}");
      tranz.newLine();
      
      czTranz.add(liczT, czas);

      wys.add(liczT, 1);

      mapaT.put("" + atom + "," + nrMiej, liczT);

      tNazwy.write("t "+ liczT + " : atom: " + atom + " , wsp do: p" + nrMiej);
      tNazwy.newLine();
    } catch (IOException ex) {
      Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Records a move to the place just created (liczM) from the atom's current place in aktMiejsca,
   * so it must run before aktMiejsca changes.
   */
  private void nowaTranz2(int czas, int atom)
  {
    try {
      int popMiej = (int) aktMiejsca.get(atom);

      liczT += 1;
      tranz.write("\\transition{T_" + liczT + "}" + 
              "{\\name{t" + liczT + "}}");
      tranz.newLine();

      czTranz.add(liczT, czas);

      wys.add(liczT, 1);

      mapaT.put("" + atom + "," + liczM + "," + popMiej, liczT);

      tNazwy.write("t " + liczT + " : atom: " + atom + " , wsp do: p" + liczM +
              " , wsp z: p" + popMiej);
      tNazwy.newLine();
    }
    catch (IOException ex)
    {
      Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Registers a move of atom from popMiej to miejscePlik under "atom,to,from". tworzMacierze
   * parses its tNazwy line by token position, so changing the wording breaks tab[8] and tab[12].
   */
  private void nowaTranz3(int czas, int atom, int miejscePlik, int popMiej)
  {
    try {
      liczT += 1;
      tranz.write("\\transition{T_" + liczT + "}" + 
              "{\\name{t" + liczT + "}}");
      tranz.newLine();

      czTranz.add(liczT, czas);

      wys.add(liczT, 1);

      mapaT.put("" + atom + "," + miejscePlik + "," + popMiej, liczT);

      tNazwy.write("t " + liczT + " : atom: " + atom + " , wsp do: p" + miejscePlik +
              " , wsp z: p" + popMiej);
      tNazwy.newLine();
    } catch (IOException ex) {
      Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Writes four arcs for the newest transition liczT: a loop on the atom place (out and back), an
   * output to the target place and an input from the source place.
   */
  private void stworzPolaczenia3(int atom, int miejscePlik, int popMiej)
  {
    try {
      liczL += 1;
      luki.write("\\arc{A_" + liczL + "}" + 
              "{\\from{P_" + atom + "} " + 
              "\\to{T_" + liczT + "} " + 
              "\\weight{1} " + 
              "\\type{ordinary}}");
      luki.newLine();

      liczL += 1;
      luki.write("\\arc{A_" + liczL + "}" + 
              "{\\from{T_" + liczT + "} " + 
              "\\to{P_" + atom + "} " + 
              "\\weight{1} " + 
              "\\type{ordinary}}");
      luki.newLine();

      liczL += 1;
      luki.write("\\arc{A_" + liczL + "}" + 
              "{\\from{T_" + liczT + "} " + 
              "\\to{P_" + miejscePlik + "} " + 
              "\\weight{1} " + 
              "\\type{ordinary}}");
      luki.newLine();

      liczL += 1;
      luki.write("\\arc{A_" + liczL + "}" + 
              "{\\from{P_" + popMiej + "} " + 
              "\\to{T_" + liczT + "} " + 
              "\\weight{1} " + 
              "\\type{ordinary}}");
      luki.newLine();
    } catch (IOException ex) {
      Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Writes the same four arcs with liczM as target and the atom's aktMiejsca entry as source.
   */
  private void stworzPolaczenia2(int atom)
  {
    try {
      int popMiej = (int) aktMiejsca.get(atom);

      liczL += 1;
      luki.write("\\arc{A_" + liczL + "}" + 
              "{\\from{P_" + atom + "} " + 
              "\\to{T_" + liczT + "} " + 
              "\\weight{1} " + 
              "\\type{ordinary}}");
      luki.newLine();

      liczL += 1;
      luki.write("\\arc{A_" + liczL + "}" + 
              "{\\from{T_" + liczT + "} " + 
              "\\to{P_" + atom + "} " + 
              "\\weight{1} " + 
              "\\type{ordinary}}");
      luki.newLine();

      liczL += 1;
      luki.write("\\arc{A_" + liczL + "}" + 
              "{\\from{T_" + liczT + "} " + 
              "\\to{P_" + liczM + "} " + 
              "\\weight{1} " + 
              "\\type{ordinary}}");
      luki.newLine();

      liczL += 1;
      luki.write("\\arc{A_" + liczL + "}" + 
              "{\\from{P_" + popMiej + "} " + 
              "\\to{T_" + liczT + "} " + 
              "\\weight{1} " + 
              "\\type{ordinary}}");
      luki.newLine();
    } catch (IOException ex) {
      Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Writes the same arc pattern with start place nrStart as source, so first placements of one
   * atom draw on that start place.
   */
  private void stworzPolaczenia(int atom, int nrMiej, int nrTranz, int nrStart)
  {
    try {
      liczL += 1;
      luki.write("\\arc{A_" + liczL + "}" + 
              "{\\from{P_" + atom + "} " + 
              "\\to{T_" + nrTranz + "} " + 
              "\\weight{1} " + 
              "\\type{ordinary}}");
      luki.newLine();

      liczL += 1;
      luki.write("\\arc{A_" + liczL + "}" + 
              "{\\from{T_" + nrTranz + "} " + 
              "\\to{P_" + atom + "} " + 
              "\\weight{1} " + 
              "\\type{ordinary}}");
      luki.newLine();

      liczL += 1;
      luki.write("\\arc{A_" + liczL + "}" + 
              "{\\from{T_" + nrTranz + "} " + 
              "\\to{P_" + nrMiej + "} " + 
              "\\weight{1} " + 
              "\\type{ordinary}}");
      luki.newLine();

      liczL += 1;
      luki.write("\\arc{A_" + liczL + "}" + 
              "{\\from{P_" + nrStart + "} " + 
              "\\to{T_" + nrTranz + "} " + 
              "\\weight{1} " + 
              "\\type{ordinary}}");
      luki.newLine();
    } catch (IOException ex) {
      Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Copies a file line by line into siecGotowa and adds one blank line after it, which separates
   * the place, transition and arc blocks.
   */
  private void przepisz(String name)
  {
    try {
      try (BufferedReader br = new BufferedReader(new FileReader(name))) {
        String line;
        while ((line = br.readLine()) != null) {
          siecGotowa.write(line);
          siecGotowa.newLine();
        }

        siecGotowa.newLine();
      }
    } catch (IOException ex) {
      Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  /**
   * Finishes the run and must be called once, after tworzenie: it nulls czTranz, mapaM, mapaT, wys
   * and wysMiej and closes every writer.
   */
  public void koniec()
  {
    try
    {
      mNazwy.close();

      siecGotowa.write("\\beginnet{unnamed3}");
      siecGotowa.newLine();
      siecGotowa.newLine();
      siecGotowa.newLine();

      // czasy.txt gets one line per transition with its earliest frame.
      int n = czTranz.size();
      for (int i = 0; i < n; i++) {
        czasy.write("t " + i + " czas: " + (int) czTranz.get(i));
        czasy.newLine();
      }
      czTranz = null;
      mapaM = null;
      mapaT = null;

      // tNazwy must be closed so its lines are on disk before poprawSiec reads them through
      // tworzMacierze.
      czasy.close();
      tNazwy.close(); 
      mNazwy.close();

      // Runs while miejsca and luki are still open, because it appends places and arcs to them.
      poprawSiec();

      n = wys.size();

      // liczT is the highest transition number; licznikM is the highest place number, counting
      // those added by poprawSiec.
      wystapienia.write("tranz: " + liczT + " miejsca: " + licznikM + " przes: "
              + przes + " atomy: " + ilosc);
      wystapienia.newLine();
      for (int i = 0; i < n; i++) {
        wystapienia.write("t " + i + " wys: " + (int) wys.get(i));
        wystapienia.newLine();
      }
      wystapienia.close();
      wys = null;

      n = wysMiej.size();
      wystapieniaM.write("tranz: " + liczT + " miejsca: " + licznikM + 
              " atomy: " + ilosc);
      wystapieniaM.newLine();
      for (int i = 0; i < n; i++) {
        // Index i maps back to place przes + i.
        wystapieniaM.write("m " + (przes + i) + " wys: " + (int) wysMiej.get(i));
        wystapieniaM.newLine();
      }
      wystapieniaM.close();
      wysMiej = null;

      // Closing flushes all buffered text to the temporary files before they are copied.
      miejsca.close();
      tranz.close();
      luki.close();

      // The copy order, places then transitions then arcs, gives the net its section order.
      przepisz(newDir.getAbsolutePath() + File.separator + "miejsca.tmp");
      przepisz(newDir.getAbsolutePath() + File.separator + "tranz.tmp");
      przepisz(newDir.getAbsolutePath() + File.separator + "luki.tmp");

      File plik = new File(newDir.getAbsolutePath() 
              + File.separator + "miejsca.tmp");
      plik.delete();
      plik = new File(newDir.getAbsolutePath() 
              + File.separator + "tranz.tmp");
      plik.delete();
      plik = new File(newDir.getAbsolutePath()
              + File.separator + "luki.tmp");
      plik.delete();

      siecGotowa.newLine();
      siecGotowa.write("\\endnet");
      siecGotowa.newLine();

      siecGotowa.close();
    } catch (IOException ex) {
      Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
}

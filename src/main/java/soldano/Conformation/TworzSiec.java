/*
 * Builds a net of places, transitions and arcs from conformations read out of every .pdb file in a
 * directory, and writes it with occurrence statistics into an alg3 subdirectory. tworzenie walks
 * each file frame by frame. Each frame is scored against the stored places by an RMSD measure; a
 * frame within prog of its closest place reuses that place, otherwise it becomes a new place.
 * Transitions link consecutive distinct places, and also link a shared start place 0 to each
 * file's first frame, with entries buffered in temporary files. Call tworzenie before koniec,
 * which closes the buffers, assembles siecAlg1.apnn and writes the counts.
 */
package soldano.Conformation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.biojava.nbio.structure.Atom;
import org.biojava.nbio.structure.AtomImpl;
import org.biojava.nbio.structure.Calc;
import org.biojava.nbio.structure.Chain;
import org.biojava.nbio.structure.ChainImpl;
import org.biojava.nbio.structure.Element;
import org.biojava.nbio.structure.Group;
import org.biojava.nbio.structure.HetatomImpl;
import org.biojava.nbio.structure.SVDSuperimposer;
import org.biojava.nbio.structure.StructureException;
import org.biojava.nbio.structure.align.StructureAlignment;
import org.biojava.nbio.structure.align.ce.CeMain;
import org.biojava.nbio.structure.align.ce.CeParameters;
import org.biojava.nbio.structure.align.model.AFPChain;

public class TworzSiec {

    /**
     * True only until the very first frame of the whole run is handled; that frame also creates
     * start place P_0, which later files link to.
     */
    private boolean pierCzyt;
    /**
     * Index of the place the latest frame was assigned to; kolejneCzyt draws the next transition
     * from it.
     */
    private int aktMiejsca;
    private int aktTranz;
    private BufferedWriter miejsca;
    private BufferedWriter tranz;
    private BufferedWriter luki;
    private BufferedWriter mNazwy;
    private BufferedWriter tNazwy;
    /**
     * Per transition index, the frame time at creation, lowered by kolejneCzyt when an earlier
     * frame reuses the transition.
     */
    private ArrayList czTranz = new ArrayList();
    private BufferedWriter czasy;
    private BufferedWriter wystapienia;
    private BufferedWriter wystapieniaMiej;
    private BufferedWriter wystapieniaPliki;
    private BufferedWriter wystapieniaPlikiMiejsca;
    /**
     * Per transition index, how many times frames passed through it; nowaTranz starts each at 1.
     */
    private ArrayList wys = new ArrayList();
    /**
     * Per transition index, the distinct files whose frames used it.
     */
    private ArrayList pliki = new ArrayList();
    /**
     * Per place index, the distinct files whose frames matched it; entry 0 holds "start".
     */
    private ArrayList plikiM = new ArrayList();
    /**
     * Per place index, how many frames were assigned to it.
     */
    private ArrayList miejWyst = new ArrayList();
    private CzytaniePdb czyt;
    /**
     * Per place index, the coordinate key built in noweMiejsce; index 0 is the start place with an
     * empty key, so czyZawiera begins at 1.
     */
    private ArrayList mapaM = new ArrayList();
    /**
     * Maps a "from,to" pair of place indices, such as "0,3", to its transition index, so a
     * repeated move reuses its transition.
     */
    Map<String,Integer> mapaT = new HashMap();
    private int czas;
    private File dir;
    /**
     * The three counters start at -1 so the first place, transition and arc get id 0; each holds
     * the last id used, not a count.
     */
    private int liczM = -1;
    private int liczT = -1;
    private int liczL = -1;
    private BufferedWriter siecGotowa;
    /**
     * Atom count of the run's first frame; noweMiejsce puts only that many atoms into a place key.
     */
    private int ilosc = 0;
    private boolean pierPlik = false;
    /**
     * Largest score at which a frame still counts as an existing place.
     */
    private double prog = 5.0;
    /**
     * Index of the start place.
     */
    private int start = 0;
    private int przes;
    private File newDir;
    private String fileName;
    /**
     * False scores frames with CE through bioJavaAligment; true uses rmsdAlain.
     */
    private boolean myAlignment;
    /**
     * Assigned only by the three-argument constructor; the rmsdAlain path calls it.
     */
    private ConformationUtils utils;

    public TworzSiec() {
        // Uses the working directory, the default threshold 5.0 and CE scoring; utils stays null
        // here.
        this.dir = new File(System.getProperty("user.dir"));
        inicjacja();
    }

    public TworzSiec(String kat, double p, boolean alg) {
        utils = new ConformationUtils();
        dir = new File(kat);
        this.prog = p;
        this.myAlignment = alg;
        inicjacja();
    }

    /**
     * Creates alg3 under dir and opens every output writer, truncating files left from an earlier
     * run. An IOException is only logged, leaving the writers after the failing one null.
     */
    private void inicjacja() {
        try {
            pierCzyt = true;
            czas = 0;
            newDir = new File("" + dir.getAbsolutePath() + File.separator + "alg3");
            newDir.mkdir();
            miejsca = new BufferedWriter(new FileWriter(new File("" + newDir.getAbsolutePath() + File.separator + "miejsca.tmp")));
            tranz = new BufferedWriter(new FileWriter(new File("" + newDir.getAbsolutePath() + File.separator + "tranz.tmp")));
            luki = new BufferedWriter(new FileWriter(new File("" + newDir.getAbsolutePath() + File.separator + "luki.tmp")));
            mNazwy = new BufferedWriter(new FileWriter(new File("" + newDir.getAbsolutePath() + File.separator + "mNazwy.txt")));
            wystapienia = new BufferedWriter(new FileWriter(new File("" + newDir.getAbsolutePath() + File.separator + "wystapienia.txt")));
            wystapieniaPliki = new BufferedWriter(new FileWriter(new File("" + newDir.getAbsolutePath() + File.separator + "wystapieniaPliki.txt")));
            wystapieniaPlikiMiejsca = new BufferedWriter(new FileWriter(new File("" + newDir.getAbsolutePath() + File.separator + "wystapieniaPlikiMiejsca.txt")));
            czasy = new BufferedWriter(new FileWriter(new File("" + newDir.getAbsolutePath() + File.separator + "czasy.txt")));
            tNazwy = new BufferedWriter(new FileWriter(new File("" + newDir.getAbsolutePath() + File.separator + "tNazwy.txt")));
            siecGotowa = new BufferedWriter(new FileWriter(new File("" + newDir.getAbsolutePath() + File.separator + "siecAlg1.apnn")));
            wystapieniaMiej = new BufferedWriter(new FileWriter(new File("" + newDir.getAbsolutePath() + File.separator + "wysMiejsca.txt")));
            wystapienia.write("3");
            wystapienia.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void tworzenie() {
        FilenameFilter filtr = new FilenameFilter() {

            @Override
            public boolean accept(File file, String string) {
                return string.endsWith(".pdb");
            }
        };
        // dir must be an existing directory, since File.list returns null otherwise; files come in
        // the order File.list gives.
        String list[] = dir.list(filtr); 
        int dl = list.length;

        try {
            boolean koniecP;
            for (int i = 0; i < dl; i++) { 
                System.out.println("czytam plik: " + list[i]);
                czyt = new CzytaniePdb(list[i], dir);
                fileName = list[i];
                czas = 0; 
                pierPlik = true;
                // The body runs before the end check, so each file contributes at least one read.
                do {
                    // Each element is a double[] holding the atom number, then x, y and z, as the
                    // other methods read it.
                    ArrayList wsp = czyt.zwrocWszystkie();
                    czas = czyt.getKlatka(); 
                    // The first frame of the run creates P_0 with one token, then P_1 for the
                    // frame and T_0 from P_0 to P_1. The index-based add calls work only because
                    // each index equals the list's current size.
                    if (pierCzyt) {
                        ilosc = wsp.size(); 
                        pierCzyt = false;             
                        pierPlik = false;
                        liczM++; 
                        miejsca.write("\\place{P_" + liczM + "}{\\name{p" + liczM + "}\\capacity{1}\\init{1}}");
                        miejsca.newLine();
                        miejWyst.add(liczM,1);
                        List<String> pom = new ArrayList<String>();
                        pom.add("start");
                        plikiM.add(pom); 
                        mapaM.add(liczM, "");
                        noweMiejsce(wsp,false);
                        miejWyst.add(liczM, 1);
                        nowaTranz(czas, start, liczM);
                        aktTranz = liczT;
                        aktMiejsca = liczM;
                        stworzPolaczenia(start, liczM);
                        przes = liczM + 1;
                    } else if (pierPlik) { 
                        pierPlik = false;
                        czytaniePierKlatki(wsp);                       
                    } else if(wsp!=null && wsp.size()>0){ 
                        kolejneCzyt(wsp);                    
                    }
                    
                    koniecP = czyt.koniecPliku();
                } while (!(koniecP));
            }

        } catch (IOException ex) {
            Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Links the start place to the place matching a file's first frame. A new place always gets a
     * new transition. An existing place reuses transition start→place if mapaT has it, bumping its
     * count and file list, and otherwise gets a new one.
     */
    private void czytaniePierKlatki(ArrayList wsp) {
        boolean tworzTranz = false;
        int nrMiej = czyZawiera(wsp);
        if (nrMiej == -1) { //stworz nowe miejsce
            noweMiejsce(wsp,false);
            nrMiej = liczM;
            miejWyst.add(liczM, 1);
            tworzTranz = true;
        } else {
            int ile = (int) miejWyst.get(nrMiej);
            ile++;
            miejWyst.set(nrMiej, ile);
            List<String> pomM = (List<String>) plikiM.get(nrMiej);
            if (!(pomM.contains(fileName))) {
                pomM.add(fileName);
                plikiM.set(nrMiej, pomM);
            }
            // For start 0 and place 4 the key is "0,4", the same form nowaTranz stores.
            String klucz = ""+start+","+nrMiej;
            if(mapaT.containsKey(klucz)){ 
                int nrTr = mapaT.get(klucz);
                List<String> pom = (List<String>) pliki.get(nrTr);
                if (!(pom.contains(fileName))) {
                    pom.add(fileName);
                    pliki.set(nrTr, pom);
                }
                int oldWys = (int) wys.get(nrTr);
                wys.set(nrTr, oldWys + 1);
                aktTranz=nrTr;
            }else{
                tworzTranz=true;
            }            
        }
        // Set before any transition is created, so the file's next frame moves on from this place.
        aktMiejsca = nrMiej;  
        if (tworzTranz) {
            nowaTranz(czas, start, nrMiej);
            stworzPolaczenia(start, nrMiej);
            aktTranz = liczT;
        }
    }

    /**
     * Returns the closest stored place if its score is at most prog, else -1. With only the start
     * place stored the loop is empty, minOdl stays Double.MAX_VALUE and -1 comes back. Only a
     * strictly smaller score replaces the minimum, so ties keep the lower index. For example,
     * scores 7.2, 3.1, 3.1 with prog 5.0 give place 2.
     */
    private int czyZawiera(ArrayList wsp) {
        int minNr = 1;
        double minOdl = Double.MAX_VALUE;
        int n = mapaM.size();
        for (int i = 1; i < n; i++) {
            String jeden = (String) mapaM.get(i);
            double rmsd;
            if (!myAlignment) {
                rmsd = bioJavaAligment(jeden, wsp);
            } else {
                rmsd = rmsdAlain(jeden, wsp);
            }
            if (rmsd < minOdl) {
                minOdl = rmsd;
                minNr = i;
            }
        }
        System.out.println(minOdl);
        if (minOdl <= prog) {
            return minNr;
        }
        return -1;
    }

      /**
       * Tries each atom as an anchor. The stored conformation is translated so its atom j sits on
       * new atom j, obroty searches rotations, and the smallest RMSD over all anchors is returned.
       */
      private double rmsdAlain(String poprzednia, ArrayList wsp) {
        double minOdl = Double.MAX_VALUE;
        double[] odlPoj = new double[3];
        double[] tabMiejsce = new double[3];
        int m = wsp.size();
        // A key " atom - 1:1.0,2.0,3.0, atom - 2:4.0,5.0,6.0," splits on ':' into " atom - 1",
        // "1.0,2.0,3.0, atom - 2" and "4.0,5.0,6.0,". Splitting piece j on ',' puts atom j-1's x,
        // y and z first, hence j runs from 1 to m.
        String[] tab1 = poprzednia.split(":");
        ArrayList poprzW = new ArrayList();
        for (int j = 1; j <= m; j++) { 
            String[] tab2 = tab1[j].split(",");
            tabMiejsce[0] = Double.parseDouble(tab2[0]);
            tabMiejsce[1] = Double.parseDouble(tab2[1]);
            tabMiejsce[2] = Double.parseDouble(tab2[2]);
            // Stored coordinates are flattened, so atom k's x, y and z sit at 3k, 3k+1 and 3k+2.
            poprzW.add(tabMiejsce[0]);
            poprzW.add(tabMiejsce[1]);
            poprzW.add(tabMiejsce[2]);
        }
        for (int j = 0; j < m; j++) {
            double tabNowe[] = (double[]) wsp.get(j);

            tabMiejsce[0] = (double) poprzW.get((j) * 3);
            tabMiejsce[1] = (double) poprzW.get((j) * 3 + 1);
            tabMiejsce[2] = (double) poprzW.get((j) * 3 + 2);
            // New coordinates are read from slots 1 to 3 because slot 0 holds the atom number.
            odlPoj[0] = tabMiejsce[0] - tabNowe[1];
            odlPoj[1] = tabMiejsce[1] - tabNowe[2];
            odlPoj[2] = tabMiejsce[2] - tabNowe[3];
            double odl = obroty(odlPoj, poprzW, wsp);
            if (odl < minOdl) {
                minOdl = odl;
            }
        }
        return minOdl;
    }
    
    /**
     * Shifts every stored atom by odlPoj, then searches rotations about single axes, axis pairs
     * and all three axes. Each search starts from the unrotated RMSD rmsd1.
     */
    private double obroty(double[] odlPoj, ArrayList poprzW, ArrayList wsp) {
        int m = wsp.size();
        double[] tabMiejsce = new double[3];
        List<Double> wspPrzes = new ArrayList<>();
        // Subtracting odlPoj puts the anchor atom on its new position: stored (5,0,0) against new
        // (2,0,0) gives odlPoj (3,0,0) and shifted (2,0,0).
        for (int k = 0; k < m; k++) {
            tabMiejsce[0] = (double) poprzW.get((k) * 3);
            tabMiejsce[1] = (double) poprzW.get((k) * 3 + 1);
            tabMiejsce[2] = (double) poprzW.get((k) * 3 + 2);
            wspPrzes.add(tabMiejsce[0] - odlPoj[0]);
            wspPrzes.add(tabMiejsce[1] - odlPoj[1]);
            wspPrzes.add(tabMiejsce[2] - odlPoj[2]);
        }
        // Baseline score with translation only; it is returned if no rotation does better.
        double rmsd1 = utils.calcRmsd(wspPrzes, wsp);
        double rmsdMin = rmsd1;
        // Each axis combination gets up to four rotation steps.
        int katy = 4;
 
        // The seven calls cover x, y, z, xy, xz, yz and xyz, and rmsdMin carries the best score
        // through all of them.
        rmsdMin = obrotRmsd(wsp, wspPrzes, true, false, false, rmsdMin, rmsd1, katy);
        rmsdMin = obrotRmsd(wsp, wspPrzes, false, true, false, rmsdMin, rmsd1, katy);
        rmsdMin = obrotRmsd(wsp, wspPrzes, false, false, true, rmsdMin, rmsd1, katy);
        rmsdMin = obrotRmsd(wsp, wspPrzes, true, true, false, rmsdMin, rmsd1, katy);
        rmsdMin = obrotRmsd(wsp, wspPrzes, true, false, true, rmsdMin, rmsd1, katy);
        rmsdMin = obrotRmsd(wsp, wspPrzes, false, true, true, rmsdMin, rmsd1, katy);
        rmsdMin = obrotRmsd(wsp, wspPrzes, true, true, true, rmsdMin, rmsd1, katy);
        return rmsdMin;
    }

    /**
     * Rotates the previous result again with utils.obroc for steps i = 1..katy and tracks the
     * lowest RMSD. It stops once a step neither sets a new minimum nor stays at or below the
     * previous step. For example, with rmsd and rmsdMin both 4.0, steps giving 3.5 and then 3.8
     * return 3.5 after two steps.
     */
    private double obrotRmsd(List<Double> wsp, List<Double> wspPrzes, boolean osX, boolean osY, boolean osZ, double rmsdMin, double rmsd, int katy) {
        for (int i = 1; i <= katy; i++) {
            wspPrzes = utils.obroc(wspPrzes, i, osX, osY, osZ);
            double rmsdPop = rmsd;
            rmsd = utils.calcRmsd(wspPrzes, wsp);
            if (rmsd < rmsdMin) {
                rmsdMin = rmsd;
            }else if(rmsd>rmsdPop){
                return rmsdMin;
            }
        }
        return rmsdMin;
    }
    
    /**
     * Places the stored coordinates in impls and the new ones in impls1. It applies BioJava's
     * SVDSuperimposer rotation and translation to each impls1 atom and returns the RMS distance
     * between the two sets. A StructureException yields Double.MAX_VALUE.
     */
    private double simpleAlignBioJava(String poprzednia, ArrayList wsp){
        int m =wsp.size();
        double tabNowa2[]= new double[3];
        String tab1[] = poprzednia.split(":");
        
        Atom[] impls = new AtomImpl[m]; 
        Atom[] impls1 = new AtomImpl[m];
        for(int j=0;j<m;j++){
            impls[j]=new AtomImpl();
            impls1[j]=new AtomImpl();
            impls[j]=setAtom(impls[j],j);
            impls1[j]=setAtom(impls1[j],j);          
            // Piece j+1 of the ':' split holds atom j's stored x, y and z in its first three
            // ','-separated fields.
            String[] tab2 = tab1[j+1].split(",");
            impls[j].setX(Double.parseDouble(tab2[0]));
            impls[j].setY(Double.parseDouble(tab2[1]));
            impls[j].setZ(Double.parseDouble(tab2[2]));
            double[] tabNowe = (double[]) wsp.get(j);
            tabNowa2[0]=tabNowe[1];
            tabNowa2[1]=tabNowe[2];
            tabNowa2[2]=tabNowe[3];
            impls1[j].setCoords(tabNowa2);
        }
        try {
            SVDSuperimposer superimposer=new SVDSuperimposer(impls, impls1);
            for(Atom atom : impls1){
                Calc.rotate(atom, superimposer.getRotation());
                Calc.shift(atom, superimposer.getTranslation());
            }
            return SVDSuperimposer.getRMS(impls, impls1);
        } catch (StructureException ex) {
            Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
            return Double.MAX_VALUE;
        }        
    }
   
    /**
     * Wraps both coordinate sets as CA atoms in ALA groups, the new frame in chain A and the
     * stored place in chain B. It then runs a CE alignment with default parameters and returns the
     * optimal total RMSD scaled up.
     */
    private double bioJavaAligment(String poprzednia, ArrayList wsp) {
        int m = wsp.size();
        double[] tabNowe;
        String tab1[] = poprzednia.split(":");

        Atom[] impls = new AtomImpl[m];
        Atom[] impls1 = new AtomImpl[m];
        Group[] impls2 = new HetatomImpl[m];
        Group[] impls3 = new HetatomImpl[m];
        Chain chainA = new ChainImpl();
        chainA.setChainID("A");
        Chain chainB = new ChainImpl();
        chainB.setChainID("B");
        try {
            for (int j = 0; j < m; j++) {
                impls[j] = new AtomImpl();
                impls1[j] = new AtomImpl();
                impls[j] = setAtom(impls[j], j);
                impls1[j] = setAtom(impls1[j], j);
                String[] tab2 = tab1[j + 1].split(",");
                impls[j].setX(Double.parseDouble(tab2[0]));
                impls[j].setY(Double.parseDouble(tab2[1]));
                impls[j].setZ(Double.parseDouble(tab2[2]));
                tabNowe = (double[]) wsp.get(j);
                impls1[j].setCoords(new double[]{tabNowe[1], tabNowe[2], tabNowe[3]});
                impls2[j] = new HetatomImpl();
                impls3[j] = new HetatomImpl();
                impls2[j] = setGroup(impls2[j], j, "A");
                impls3[j] = setGroup(impls3[j], j, "B");
                impls2[j].addAtom(impls1[j]);
                impls3[j].addAtom(impls[j]);
                chainA.addGroup(impls2[j]);
                chainB.addGroup(impls3[j]);

            }
            StructureAlignment alignment = new CeMain();
            CeParameters params = new CeParameters();
            AFPChain afpChain = alignment.align(impls, impls1, params);
            
            // The factor is 1e14 in total, so an optimal RMSD of 3e-14 becomes 3.0, below the
            // default prog of 5.0.
            return afpChain.getTotalRmsdOpt()*1000000000*100000;
        } catch (StructureException ex) {
            Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
            // Double.MAX_VALUE can never be below prog, so czyZawiera cannot pick this place.
            return Double.MAX_VALUE;
        }
    }  
    
    /**
     * Names the group ALA with residue number j in the given chain and passes false to setPDBFlag.
     */
    private Group setGroup(Group group, int j, String chain){
        group.setPDBName("ALA");
        group.setPDBFlag(false);
        group.setResidueNumber(chain, j, null);
        return group;
    }

    /**
     * Gives the atom element Ca, name CA and serial j, the same j setGroup uses as residue number.
     */
    private Atom setAtom(Atom atom, int j){
        atom.setElement(Element.Ca);
        atom.setName("CA");
        atom.setPDBserial(j);
        return atom;
    }
   
    /**
     * Handles every later frame of a file. A frame matching no place gets a new place and a
     * transition from the current place. A frame matching the current place only bumps that
     * place's count and file list. A frame matching another place reuses or creates the transition
     * between them, then becomes current.
     */
    private void kolejneCzyt(ArrayList wsp) {
        int miejscePlik = czyZawiera(wsp);
        int miejscePraw;
        if (miejscePlik == -1) { //stworz nowe miejsce
            noweMiejsce(wsp,false);
            miejWyst.add(liczM, 1);
            nowaTranz(czas, aktMiejsca, liczM);
            stworzPolaczenia(aktMiejsca, liczM);
            aktMiejsca = liczM;
            aktTranz = liczT;
        } else {
            miejscePraw = miejscePlik;
            int popMiej = aktMiejsca;
            aktMiejsca = miejscePraw; 

            List<String> pomM = (List<String>) plikiM.get(miejscePraw);
            if (!(pomM.contains(fileName))) {
                pomM.add(fileName);
                plikiM.set(miejscePraw, pomM);
            }
            int ile = (int) miejWyst.get(miejscePraw);
            ile++;
            miejWyst.set(miejscePraw, ile);
            // Staying in the same place adds no transition and no arcs.
            if (popMiej != miejscePraw) {
                String klucz = ""+popMiej+","+miejscePraw;
                boolean wystap = mapaT.containsKey(klucz);
                if(!wystap){ //nowa tranzycja
                    nowaTranz(czas, popMiej, miejscePraw); 
                    stworzPolaczenia(popMiej,miejscePraw);
                    aktTranz=liczT;
                }else{ //istniejaca tranzycja
                    int nrTranz = mapaT.get(klucz);
                    List<String> pom = (List<String>) pliki.get(nrTranz);
                    if (!(pom.contains(fileName))) {
                        pom.add(fileName);
                        pliki.set(nrTranz, pom);
                    }
                    // Keeps the smallest frame time seen for the transition across files: 120 and
                    // then 40 stores 40.
                    int oldCzas = (int) czTranz.get(nrTranz);
                    if (oldCzas> czas) {
                        czTranz.set(nrTranz, czas);
                    }
                    int oldWys = (int) wys.get(nrTranz);
                    wys.set(nrTranz, oldWys + 1);
                    aktTranz=nrTranz;
                }
            }
        }
    }

    /**
     * Appends a place with one token when full is true and none otherwise; the calls in this class
     * pass false.
     */
    private void noweMiejsce(ArrayList wsp, boolean full) {
        try { 
            liczM++; 
            if(!full){
                miejsca.write("\\place{P_" + liczM + "}{\\name{p" + liczM + "}\\capacity{1}\\init{0}}");
            }else{
                miejsca.write("\\place{P_" + liczM + "}{\\name{p" + liczM + "}\\capacity{1}\\init{1}}");
            }
            miejsca.newLine();
            List pomList = new ArrayList();
            pomList.add(fileName);
            // plikiM.add at index liczM appends, because liczM has just become the list's size.
            plikiM.add(liczM, pomList); 
            
            // The key format is " atom - <number>:x,y,z," per atom, the format rmsdAlain and
            // bioJavaAligment parse. It covers the first ilosc atoms of wsp, and the same text
            // goes to mNazwy.txt.
            String klucz = "";
            for (int i = 0; i < ilosc; i++) {
                double[] tab = (double[]) wsp.get(i);
                klucz = klucz + " atom - " + (int) tab[0] + ":" + tab[1] + "," + tab[2] + "," + tab[3] + ",";
            }
            mapaM.add(liczM, klucz);
            mNazwy.write("p " + liczM + " : " + klucz);
            mNazwy.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Allocates the next transition id and writes its entry. Its statistics start at time czas,
     * count 1 and the current file. It registers the "from,to" key in mapaT so a later identical
     * move reuses the transition. The czas parameter shadows the field.
     */
    private void nowaTranz(int czas, int popMiej, int miejscePlik) {
        try {
            liczT++;
            tranz.write("\\transition{T_" + liczT + "}{\\name{t" + liczT + "}}");
            tranz.newLine();
            czTranz.add(liczT, czas);
            wys.add(liczT, 1);
            List pomList = new ArrayList(); 
            pomList.add(fileName);
            pliki.add(liczT, pomList);
            mapaT.put(""+popMiej+","+miejscePlik,liczT);
           
            tNazwy.write("t " + liczT + " : " + "z: p" + popMiej + " , do: p" + miejscePlik);
            tNazwy.newLine();   
          
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Writes two arcs for transition liczT, T→destination and source→T. It reads the latest liczT,
     * so it must follow its nowaTranz call with no other transition created in between.
     */
    private void stworzPolaczenia(int popMiej, int miejscePlik) {
        try {
            liczL++;
            luki.write("\\arc{A_" + liczL + "}{\\from{T_" + liczT + "} \\to{P_" + miejscePlik + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
            liczL++;
            luki.write("\\arc{A_" + liczL + "}{\\from{P_" + popMiej + "} \\to{T_" + liczT + "} \\weight{1} \\type{ordinary}}");
            luki.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Copies every line of the named file into siecGotowa and adds a blank line. The reader is
     * closed in finally, and errors are only logged.
     */
    private void przepisz(String name) {
        try {
            BufferedReader br = new BufferedReader(new FileReader(name));
            try {
                String line;
                while ((line = br.readLine()) != null) {   
                    siecGotowa.write(line);
                    siecGotowa.newLine();
                }
                siecGotowa.newLine();
            } finally {
                if (br != null) {
                    br.close();
                }
            }

        } catch (IOException ex) {
            Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Run after tworzenie. Closing the three temporary writers first flushes them, so przepisz
     * reads complete files. The net is written as header, places, transitions and arcs, then
     * \endnet.
     */
    public void koniec() {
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
            int i = 0;
            int j = 0;
            int n;
            przepisz("" + newDir.getAbsolutePath() + File.separator + "miejsca.tmp");
            przepisz("" + newDir.getAbsolutePath() + File.separator + "tranz.tmp");
            przepisz("" + newDir.getAbsolutePath() + File.separator + "luki.tmp");
            siecGotowa.newLine();
            siecGotowa.write("\\endnet");
            siecGotowa.newLine();
            siecGotowa.close();

            n = wys.size();
            // liczT and liczM are last ids, not counts: places P_0..P_2 print "miejsca: 2".
            wystapienia.write("tranz: " + liczT + " miejsca: " + liczM);
            wystapienia.newLine();
            for (i = 0; i < n; i++) {
                wystapienia.write("t " + i + " wys: " + (int) wys.get(i));
                wystapienia.newLine();

            }
            wystapienia.close();
            
            n= czTranz.size(); 
            for (i = 0; i < n; i++) {
                czasy.write("t " + i + " czas: " + (int) czTranz.get(i));
                czasy.newLine();

            }
            // After the per-transition times comes the frame time of the last frame read in the
            // last file.
            czasy.write("ostatni czas ostatniej symulacji: " + czas);
            czasy.newLine();
            czasy.close();
            
            n = pliki.size();
            for (i = 0; i < n; i++) {
                List<String> pom = (List<String>) pliki.get(i);
                wystapieniaPliki.write("t " + i + " plik: ");
                for (j = 0; j < pom.size(); j++) {
                    wystapieniaPliki.write(pom.get(j) + ", ");
                }
                wystapieniaPliki.newLine();
            }
            wystapieniaPliki.close();
            n = plikiM.size();
            for (i = 0; i < n; i++) {
                List<String> pom = (List<String>) plikiM.get(i);
                wystapieniaPlikiMiejsca.write("p " + i + " plik: ");
                for (j = 0; j < pom.size(); j++) {
                    wystapieniaPlikiMiejsca.write(pom.get(j) + ", ");
                }
                wystapieniaPlikiMiejsca.newLine();
            }
            wystapieniaPlikiMiejsca.close();
            
            n = miejWyst.size();
            for (i = 0; i < n; i++) {
                wystapieniaMiej.write("p " + i + " wys: " + (int) miejWyst.get(i));
                wystapieniaMiej.newLine();

            }
            wystapieniaMiej.close();
            
            // The temporary files are deleted only after their contents were copied into
            // siecAlg1.apnn; the delete results are ignored.
            File plik = new File("" + newDir.getAbsolutePath() + File.separator + "miejsca.tmp");
            plik.delete();
            plik = new File("" + newDir.getAbsolutePath() + File.separator + "tranz.tmp");
            plik.delete();
            plik = new File("" + newDir.getAbsolutePath() + File.separator + "luki.tmp");
            plik.delete();

            tNazwy.close();
            mNazwy.close();

        } catch (IOException ex) {
            Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
}

/*
 * Builds an APNN Petri net from how contacts change across the frames of each .pdb file in a
 * folder. tworzenie reads each file frame by frame through CzytaniePdb and gets each frame's
 * contacts from Kontakty. Each contact pair becomes one place, and each change from the previous
 * frame's places to the current ones becomes one transition; places, transitions and arcs are
 * written to temporary files under alg4. After all files are read, a marked start place is linked
 * to each file's first transitions. koniec must then be called to join the temporary files into
 * siecAlg1.apnn and write the counts and earliest frames.
 */
package soldano.Contacts;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TworzSiec {
    /**
     * Place numbers of the current frame, then of the previous frame.
     */
    private ArrayList aktMiejsca=new ArrayList();
    private ArrayList popMiejsca=new ArrayList();
    /**
     * Transitions created while handling a file's first frame; dodajStart links them to the start
     * place.
     */
    private ArrayList pierTranz=new ArrayList();
    private BufferedWriter miejsca;
    private BufferedWriter tranz;
    private BufferedWriter luki;
    private BufferedWriter mNazwy;
    private BufferedWriter tNazwy;
    /**
     * Earliest frame index at which each transition was seen; the list index is the transition
     * number.
     */
    private ArrayList czTranz=new ArrayList();
    private BufferedWriter czasy;
    private BufferedWriter wystapienia;
    /**
     * How many frames produced each transition, indexed by transition number.
     */
    private ArrayList wys=new ArrayList();
    private CzytaniePdb czyt;
    /**
     * Maps a contact key such as "3i7" to its place number; mapaT does the same for transition
     * keys.
     */
    Map<String, Integer> mapaM = new HashMap<>();
    Map<String, Integer> mapaT = new HashMap<>();
    private int czas;
    private File dir;
    /**
     * Last number used for places, transitions and arcs. Starting at -1 and incrementing before
     * each use makes the first number 0.
     */
    private int liczM=-1;
    private int liczT=-1;
    private int liczL=-1;
    private BufferedWriter siecGotowa;
    private int ilosc=0;
    /**
     * True only while the first frame of the current file is being handled.
     */
    private boolean pierPlik=false;
    private int[][] wej;
    private int[][] wyj;
    private BufferedWriter wystapieniaM;
    /**
     * How many frames contained each place, indexed by place number.
     */
    private ArrayList wysMiej=new ArrayList();
    Kontakty kontakty=new Kontakty();
    private File newDir;
    private int oko=8;

    public TworzSiec(){
        dir = new File(System.getProperty("user.dir"));
        inicjacja();
    }

    public TworzSiec(String kat, int o){
        oko=o;
        dir = new File(kat);
        inicjacja();
    }

    private void inicjacja(){
        try {
            czas=0;
            // An existing alg4 folder is reused, and each FileWriter below truncates any earlier
            // output file of the same name.
            newDir=new File(""+dir.getAbsolutePath()+File.separator+"alg4");
            newDir.mkdir();
            miejsca=new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"miejsca.tmp")));
            tranz=new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"tranz.tmp")));
            luki=new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"luki.tmp")));
            mNazwy=new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"mNazwy.txt")));
            wystapienia=new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"wystapienia.txt")));
            wystapieniaM=new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"wystapieniaM.txt")));
            czasy=new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"czasy.txt")));
            tNazwy=new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"tNazwy.txt")));
            siecGotowa=new BufferedWriter(new FileWriter(new File(""+newDir.getAbsolutePath()+File.separator+"siecAlg1.apnn")));

            wystapienia.write("4");
            wystapienia.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void tworzenie(){
        FilenameFilter filtr = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".pdb");
            }
        };
        // File.list returns names in no fixed order, so the order files are read in, and with it
        // the numbering of places and transitions, can vary.
        String []list=dir.list(filtr);
        int dl=list.length;
        for(int i=0;i<dl;i++){
            System.out.println("czytam plik: "+list[i]);
            czyt=new CzytaniePdb(list[i], dir,oko);
            // Each file gets a fresh reader whose frame counter restarts at 0, so czas counts
            // frames within one file.
            czas=0;
            pierPlik=true;
            boolean koniecP;
            // Each pass handles one whole frame. The final pass at end of file, after an END line,
            // returns an empty list and is skipped.
            do{
                ArrayList wsp=czyt.zwrocWszystkie();
                ArrayList org=czyt.zwrocOrg();
                czas=czyt.getKlatka();
                if(wsp!=null&&wsp.size()>0){
                    czytanieKlatki(wsp, org);
                }
                if(pierPlik)
                    pierPlik=false;
                koniecP=czyt.koniecPliku();
            }while(!koniecP);
        }
        // Runs once after all files, so the start place gets the highest place number.
        dodajStart();
        
    }

    private void dodajStart(){
        //dodawanie miejsca i polaczen
            noweMiejsce("start",true);
            int n=pierTranz.size();
            for(int i=0;i<n;i++) {
                try {
                    int nr=(int)pierTranz.get(i);
                    liczL++;
                    // Each arc runs from the start place, which is liczM right after noweMiejsce,
                    // to one first-frame transition.
                    luki.write("\\arc{A_" + liczL + "}{\\from{P_" + liczM + "} \\to{T_" + nr + "} \\weight{1} \\type{ordinary}}");
                    luki.newLine();
                } catch (IOException ex) {
                    Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
    }

    /**
     * Turns one frame into places and at most one new transition. The transition key lists the
     * previous places, a colon, then the current places: previous [0,2] and current [2,5] give
     * "0,2,:2,5,".
     */
    private void czytanieKlatki(ArrayList wsp, ArrayList org){
        // This call must come first, because it passes in the raw coordinates that the distance
        // test in Kontakty reads.
        kontakty.noweWsp(wsp, org, oko);
        String kluczT="";
        if(pierPlik){
            // A file's first frame has no predecessor: places left over from the previous file are
            // dropped, and the new transition gets only output arcs.
            popMiejsca.clear();
        } else {
            int n = popMiejsca.size();
            for (int i = 0; i < n; i++) {
                int w1 = (int) popMiejsca.get(i);
                kluczT+=""+w1+",";
            }
        }
        ArrayList wyn=(ArrayList) kontakty.zwrocKonkaty(wsp);
        int n = wyn.size();

        //dodawanie miejsca i polaczen
        int nrMiej;
        kluczT+=":";
        int w;
        for (int i = 0; i < n; i=i+2) {
            int w1=(int) wyn.get(i);
            int w2=(int) wyn.get(i+1);
            // The key keeps the pair order given by Kontakty, so "3i7" and "7i3" would be
            // different places.
            String klucz=""+w1+"i"+w2;
            if(mapaM.containsKey(klucz)){
                nrMiej=mapaM.get(klucz);
                w=(int)wysMiej.get(nrMiej);
                wysMiej.set(nrMiej, w+1);
            } else {
                noweMiejsce(klucz, false);
                nrMiej=liczM;
            }
            aktMiejsca.add(nrMiej);
        }
        
        // Sorting makes the same set of places give the same key whatever order the contacts came
        // in. popMiejsca was already sorted, as the previous frame's aktMiejsca.
        Collections.sort(aktMiejsca);
        Collections.sort(popMiejsca);
        n = aktMiejsca.size();
        for (int i = 0; i < n; i++) {
            nrMiej = (int) aktMiejsca.get(i);
            kluczT+=""+nrMiej+",";
        }

        int nrTr;
        // A repeated transition only gains a count and keeps the smallest frame index seen across
        // all files.
        if (mapaT.containsKey(kluczT)) {
            nrTr=mapaT.get(kluczT);
            w = (int) wys.get(nrTr);
            wys.set(nrTr, w + 1);
            int oldCzas=(int) czTranz.get(nrTr);
            if(oldCzas>czas){
                czTranz.set(nrTr, czas);
            }
        } else {
            nowaTranz(kluczT);
            // Arcs are written only when a transition is new, so a repeated change adds none.
            stworzPolaczenia(popMiejsca, aktMiejsca, liczT);
            // Only transitions first created at a file's first frame are linked to the start
            // place; a repeated one is not added again.
            if(pierPlik)
                pierTranz.add(liczT);
        }

        // miejsca z biezacego kroku staja sie poprzednimi
        popMiejsca=new ArrayList(aktMiejsca);
        aktMiejsca.clear();

    }
    
    /**
     * The place number equals the size of wysMiej, so add at index liczM appends and the list
     * index matches the place number.
     */
    private void noweMiejsce(String klucz, boolean full){
        try {
            liczM++;
            if(!full)
                miejsca.write("\\place{P_"+liczM+"}{\\name{p"+liczM+"}\\capacity{1}\\init{0}}");
            else
                miejsca.write("\\place{P_"+liczM+"}{\\name{p"+liczM+"}\\capacity{1}\\init{1}}");
            miejsca.newLine();
            mapaM.put(klucz,liczM);
            mNazwy.write("p "+liczM+" : "+klucz);
            wysMiej.add(liczM,1);
            mNazwy.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void nowaTranz(String klucz){
        try {
            liczT++;
            tranz.write("\\transition{T_" + liczT + "}{\\name{t" + liczT + "}}");
            tranz.newLine();
            // liczT equals the current size of both lists, so each list index matches the
            // transition number; the first recorded time is the current frame.
            czTranz.add(liczT, czas);
            wys.add(liczT,1);
            mapaT.put(klucz, liczT);
            tNazwy.write("t "+liczT+" : "+klucz);
            tNazwy.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Writes input arcs from each place in wej, then output arcs to each place in wyj. Arc numbers
     * continue the liczL count shared with dodajStart.
     */
    private void stworzPolaczenia(ArrayList wej, ArrayList wyj, int nrTranz){
        try {
            int n = wej.size();
            for(int i = 0; i < n; i++) {
                int nr=(int)wej.get(i);
                liczL++;
                luki.write("\\arc{A_" + liczL + "}{\\from{P_" + nr + "} \\to{T_" + nrTranz + "} \\weight{1} \\type{ordinary}}");
                luki.newLine();
            }
            n = wyj.size();
            for(int i = 0; i < n; i++) {
                int nr=(int)wyj.get(i);
                liczL++;
                luki.write("\\arc{A_" + liczL + "}{\\from{T_" + nrTranz + "} \\to{P_" + nr + "} \\weight{1} \\type{ordinary}}");
                luki.newLine();
            }
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Copies the named file line by line into the net file, followed by one blank line.
     */
    private void przepisz(String name){
         String line;
        try (BufferedReader br = new BufferedReader(new FileReader(name))) {
            while ((line = br.readLine()) != null) {
                siecGotowa.write(line);
                siecGotowa.newLine();
            }
            siecGotowa.newLine();
        } catch (IOException ex) {
            Logger.getLogger(TworzSiec.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Call after tworzenie. The temporary writers are closed first so their buffered text is on
     * disk before przepisz reads it. The net lists places, then transitions, then arcs.
     */
    public void koniec(){
        try {
            miejsca.close();
            tranz.close();
            luki.close();
            mNazwy.close();
            siecGotowa.write("\\beginnet{unnamed3}");
            siecGotowa.newLine();
            siecGotowa.newLine();
            siecGotowa.newLine();
            przepisz("" + newDir.getAbsolutePath() + File.separator + "miejsca.tmp");
            przepisz("" + newDir.getAbsolutePath() + File.separator + "tranz.tmp");
            przepisz("" + newDir.getAbsolutePath() + File.separator +"luki.tmp");
            siecGotowa.newLine();
            siecGotowa.write("\\endnet");
            siecGotowa.newLine();
            siecGotowa.close();
            int n=wys.size();
            // liczT and liczM hold the last numbers used, which are one less than the counts.
            wystapienia.write("tranz: "+liczT+" miejsca: "+liczM);
            wystapienia.newLine();
            for(int i=0;i<n;i++){
                wystapienia.write("t "+i+" wys: "+(int)wys.get(i));
                wystapienia.newLine();
            }
            wystapienia.close();

            n=wysMiej.size();
            wystapieniaM.write("tranz: "+liczT+" miejsca: "+liczM);
            wystapieniaM.newLine();
            for(int i=0;i<n;i++){
                wystapieniaM.write("m "+i+" wys: "+(int)wysMiej.get(i));
                wystapieniaM.newLine();
            }
            wystapieniaM.close();

            // The earliest frame index of each transition.
            n=czTranz.size();
            for(int i=0;i<n;i++){
                czasy.write("t "+i+" czas: "+(int)czTranz.get(i));
                czasy.newLine();
            }
            czasy.close();
            // The temporary files are deleted only after they have been copied into the net file.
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

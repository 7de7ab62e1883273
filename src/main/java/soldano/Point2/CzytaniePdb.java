package soldano.Point2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CzytaniePdb {
    private ArrayList atoms;
    private ArrayList oldAtoms;
    private boolean endFrame;
    private boolean endFile;
    private int catom;
    private int cframe;
    private String retAtom = "CA";
    private BufferedReader br;
    private int dl = 4;
    private float oko;
    private Konwerter kon;

    
    public CzytaniePdb(String name, File dir, float o)
    {
        try {
            oko = o;
            atoms = new ArrayList();
            kon = new Konwerter(oko);
            oldAtoms = new ArrayList();
            endFrame = false;
            endFile = false;
            cframe = 0;
            File input = new File(""+dir.getAbsolutePath()+File.separator+name);
            br = new BufferedReader(new FileReader(input));
        } catch (FileNotFoundException ex) {
            Logger.getLogger(CzytaniePdb.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Reads lines until one matching atom, an END record or end of file is reached; the same array
     * is returned and stored.
     */
    public double[] ZwrocJeden()
    {
        double poz[] = new double[dl];
        double tmp[] = new double[dl];
        boolean read = true;
        
        while(read)
        {
            try {
                // After end of file, or a read error, the closed reader is not read again and
                // the end of file is reported once more.
                String linia = endFile ? null : br.readLine();
                
                // At end of file the reader is closed and the frame marked done; the returned
                // array is all -1, which is the same marker END uses. A last frame with no END
                // after it is still returned; a frame closed by END moves to oldAtoms whole.
                if (linia == null) {
                    endFile = true;
                    br.close();
                    if (endFrame == true) {
                        oldAtoms = atoms;
                        atoms = new ArrayList();
                    }
                    endFrame = true;
                    for(int i = 0; i < dl; i++)
                        poz[i] = -1;
                    read = false;
                } else {
                    // Lines shorter than three characters are padded and skipped; the
                    // blank-stripping lets "END" match while "ENDMDL" is cut to "END" too.
                    String kawalek = (linia + "   ").substring(0, 3);
                    kawalek = kawalek.replace(" ", "");
                    
                    if (kawalek.compareTo("END") == 0) { //nie zaczytujemy
                        endFrame = true;
                        for(int i = 0; i < dl; i++)
                            poz[i] = -1;
                        read = false;
                    }
                    else if (kawalek.compareTo("ATO") == 0) { //Zaczytujemy
                        //np. dla CA
                        String kawalek2 = linia.substring(21, 22);
                        
                        String kawalek3 = linia.substring(12, 16);
                        kawalek3 = kawalek3.replace(" ", "");
                        
                        // Column 22 is the chain; atoms of chain I are left out.
                        if (kawalek3.compareTo(retAtom) == 0 && kawalek2.compareTo("I") != 0)
                        { //tylko z P nie z I (w 2)
                            read = false;
                            // The first matching atom after an END turns the finished frame into
                            // oldAtoms and starts a fresh list, so the frame counter only
                            // increases when a new frame actually has data.
                            if (endFrame == true) {
                                endFrame = false;
                                oldAtoms = atoms;
                                atoms = new ArrayList();
                                cframe++;
                            }
                                    
                            // Atoms are numbered by their place in the frame, from 0, whatever
                            // the residue numbers are.
                            catom = atoms.size();
                            poz[0] = catom;
                            
                            kawalek = linia.substring(30, 38);
                            kawalek = kawalek.replace(" ", "");
                            poz[1] = kon.konwertuj(Double.parseDouble(kawalek));
                            tmp[1] = Double.parseDouble(kawalek);
                            
                            kawalek = linia.substring(38, 46);
                            kawalek = kawalek.replace(" ", "");
                            poz[2] = kon.konwertuj(Double.parseDouble(kawalek));
                            tmp[2] = Double.parseDouble(kawalek);
                            
                            kawalek = linia.substring(46, 54);
                            kawalek = kawalek.replace(" ", "");
                            poz[3] = kon.konwertuj(Double.parseDouble(kawalek));
                            tmp[3] = Double.parseDouble(kawalek);
                            
                            // When all three scaled values truncate to zero, each becomes plus or
                            // minus 0.5 by the sign of its raw coordinate, so a near-origin atom
                            // still keeps its direction instead of collapsing onto the origin.
                            if (poz[1] == poz[2] && poz[2] == poz[3] && poz[1] == 0)
                            {
                                poz[1] = 0.5 * Math.signum(tmp[1]);
                                poz[2] = 0.5 * Math.signum(tmp[2]);
                                poz[3] = 0.5 * Math.signum(tmp[3]);
                            }
                            
                            atoms.add(catom, poz);
                        }
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(CzytaniePdb.class.getName()).log(Level.SEVERE, null, ex);
                endFile = true;
            }
            
        }
        return poz;
    }
    
    public int getKlatka() { return cframe; }
    public int getCAtom() { return catom; }
    public ArrayList getOldAtoms() { return oldAtoms; }
    public ArrayList getAtoms() { return atoms; }
    public boolean koniecKlatki() { return endFrame; }
    public boolean koniecPliku() { return endFile; }
    
    public ArrayList zwrocWszystkie() //zwraca jedna klatke (do konca)
    {
        // Loops until an END record or end of file sets endFrame.
        do {
            ZwrocJeden();
        }while(endFrame != true);
        
        return atoms;
    }
    
    public double[] zwrocWczytane(int n) //gdy brak zwraca 'nie-nan'
    {
        double wart[];
        
        // Returns an all -1 array instead of reading further when atom n has not been reached yet.
        if (catom < n) {
            wart = new double[dl];
            for(int i = 0; i < dl; i++)
                wart[i] = -1;
        } else {
            wart = (double[]) atoms.get(n);
        }
        return wart;
    }
    
    public double[] zwrocWczytane2(int n) //czeka
    {
        if (catom < n) {
            // Keeps reading until atom n is read or the file ends; an atom never read gives -1
            // values.
            while (catom != n && !endFile)
                ZwrocJeden();
        }
        double wart[] = zwrocWczytane(n);
        return wart;
    }
    
    public float zwrocOko() { return oko; }
}

package soldano.Point1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads a PDB stream one matching atom at a time, grouping atoms into frames split by END records.
 * After a frame ends, the next matching atom rotates the finished frame into oldAtoms.
 */
public class CzytaniePdb {

    private ArrayList atoms, oldAtoms;
    private boolean endFrame;
    private boolean endFile;
    private int catom,cframe;
    private String retAtom = "CA";
    private BufferedReader br;
    private int dl = 4;
    private float oko = 5;
    private Konwerter kon;

    public CzytaniePdb(String name,File dir, float o) {
        try {
            oko = o;
            kon = new Konwerter(oko);
            atoms = new ArrayList();
            oldAtoms = new ArrayList();
            endFrame = false;
            endFile = false;
            cframe=0;

            File input = new File(""+dir.getAbsolutePath()+File.separator+name);
            br = new BufferedReader(new FileReader(input));
        } catch (FileNotFoundException ex) {
            Logger.getLogger(CzytaniePdb.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns the next atom named retAtom as [atom number, x, y, z] with coordinates passed
     * through Konwerter. End of file or an END record yields all -1 and sets endFrame.
     * Non-matching lines are skipped inside the loop.
     */
    public double[] ZwrocJeden() {
        String linia;
        double[] poz = new double[dl];
        double[] tmp = new double[dl];
        boolean read = true;

        while (read) {
            try {
                String kawalek;
                // At end of file the reader is closed; a later call, or a read error, reports the
                // end of file again instead of reading the closed stream.
                linia = endFile ? null : br.readLine();
                if (linia == null) {
                    endFile = true;
                    br.close();
                    // A last frame with no END after it is still returned; after an END atoms is
                    // emptied.
                    if (endFrame)
                        atoms.clear();
                    endFrame = true;
                    for(int i=0;i<dl;i++)
                        poz[i] = -1;
                    read = false;
                } else {
                    // Record type is taken from columns 0..2 only, so "ATOM" and "ATO" both match
                    // "ATO". "END" also matches "ENDMDL", and a blank or short line is padded and
                    // skipped.
                    kawalek = (linia + "   ").substring(0, 3);
                    kawalek = kawalek.replace(" ", "");
                    if (kawalek.compareTo("END") == 0) {
                        endFrame = true;
                        for(int i=0;i<dl;i++)
                            poz[i] = -1;
                        read = false;
                    } else {
                        if (kawalek.compareTo("ATO") == 0) {
                             String kawalek2 = linia.substring(21, 22);
                            String kawalek3 = linia.substring(12, 16);
                           kawalek3 =kawalek3.replace(" ", "");
                            
                            // kawalek2 is the chain in column 22; atoms of chain I are left out.
                            if (kawalek3.compareTo(retAtom) == 0 && kawalek2.compareTo("I") != 0) {
                                read = false;
                                // The first matching atom after END starts a new frame. The
                                // previous frame is copied before atoms is cleared, so oldAtoms
                                // keeps it.
                                if (endFrame) {
                                 
                                    endFrame = false;
                                    oldAtoms = new ArrayList(atoms);

                                    atoms.clear();
                                    cframe++;
                                   
                                }
                                // Atoms are numbered by their place in the frame, from 0,
                                // whatever the residue numbers are.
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
                                // all coordinates rounded to zero: keep only the direction of the original values
                                if ((poz[1] == poz[2]) && (poz[2] == poz[3]) && (poz[1] == 0)) {
                                    poz[1] = 0.5*Math.signum(tmp[1]);
                                    poz[2] = 0.5*Math.signum(tmp[2]);
                                    poz[3] = 0.5*Math.signum(tmp[3]);
                                }
                                atoms.add(catom, poz);
                            }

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
    
    public int getKlatka(){
        return cframe;
    }
    public int getCAtom(){
        return catom;
    }
    public ArrayList getOldAtoms(){
        return oldAtoms;
    }
    public ArrayList getAtoms(){
        return atoms;
    }

    public boolean koniecKlatki() {
        return endFrame;
    }

    public boolean koniecPliku() {
        return endFile;
    }
    
    /**
     * Reads until the current frame ends and returns the live atoms list. At end of file after an
     * END that list has just been cleared.
     */
    public ArrayList zwrocWszystkie(){
            do{
            ZwrocJeden();
            }while(!endFrame);
                        
        return atoms;
    }
            
     /**
      * Returns -1 values when atom n has not been read yet in this frame. It does not read ahead.
      */
     public double[] zwrocWczytane(int n){
         double [] wart;
         if(catom<n){
         wart = new double[dl];
         for(int i=0;i<dl;i++)
             wart[i]=-1;
         }else{
         wart = (double[])atoms.get(n);
         }
            return wart;
    }
     /**
      * Reads forward until the last atom read is n, or to the end of the file; an atom never read
      * gives -1 values.
      */
     public double[] zwrocWczytane2(int n){
         
         if(catom<n){
            while(catom!=n && !endFile)
                ZwrocJeden();
         }
         double [] wart = zwrocWczytane(n);

            return wart;
    }
     public float zwrocOko(){
         return oko;
     }
}

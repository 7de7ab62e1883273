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
    private BufferedReader bw;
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
            bw = new BufferedReader(new FileReader(input));
        } catch (FileNotFoundException ex) {
            Logger.getLogger(CzytaniePdb.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns the next atom named retAtom as [residue number, x, y, z] with coordinates passed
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
                linia = bw.readLine();
                // At end of file the reader is closed and atoms is emptied, so a later call on
                // this object would read from a closed stream.
                if (linia == null) {
                    endFile = true;
                    bw.close();
                    endFrame = true;
                    atoms.clear();
                    for(int i=0;i<dl;i++)
                        poz[i] = -1;
                    read = false;
                } else {
                    // Record type is taken from columns 0..2 only, so "ATOM" and "ATO" both match
                    // "ATO". "END" also matches "ENDMDL", and any line shorter than 3 characters
                    // throws.
                    kawalek = linia.substring(0, 3);
                    kawalek = kawalek.replace(" ", "");
                    if (kawalek.compareTo("END") == 0) {
                        endFrame = true;
                        for(int i=0;i<dl;i++)
                            poz[i] = -1;
                        read = false;
                    } else {
                        if (kawalek.compareTo("ATO") == 0) {
                             String kawalek2 = linia.substring(21);
                            String kawalek3 = linia.substring(12, 16);
                           kawalek3 =kawalek3.replace(" ", "");
                            
                            // kawalek2 is everything from column 21 onward, so it equals "I" only
                            // when the line ends right after that column.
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
                                kawalek = linia.substring(22, 26);
                                kawalek=kawalek.replace(" ", "");
                                catom = Integer.parseInt(kawalek);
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
                                // Inserts at index catom, which shifts later entries. This needs
                                // catom <= atoms.size(), otherwise it throws
                                // IndexOutOfBoundsException.
                                atoms.add(catom, poz);
                            }

                        }
                    }
                }


            } catch (IOException ex) {
                Logger.getLogger(CzytaniePdb.class.getName()).log(Level.SEVERE, null, ex);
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
     * Reads until the current frame ends and returns the live atoms list. At end of file that list
     * has just been cleared.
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
      * Reads forward until the last atom read is n. If n never appears before END, reading goes on
      * across frames.
      */
     public double[] zwrocWczytane2(int n){
         
         if(catom<n){
            while(catom!=n)
                ZwrocJeden();
         }
         double [] wart = (double[])atoms.get(n);

            return wart;
    }
     public float zwrocOko(){
         return oko;
     }
}

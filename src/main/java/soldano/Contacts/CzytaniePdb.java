package soldano.Contacts;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Streams CA atoms from one PDB file, frame by frame. Each atom is stored twice, as atom number
 * plus grid cell indices and as atom number plus raw coordinates.
 */
public class CzytaniePdb {
    private ArrayList atoms;
    private ArrayList atomsOrg;
    private ArrayList oldAtoms;
    private boolean endFrame;
    private boolean endFile;
    private int catom;
    private int cframe;
    private String retAtom="CA";
    private BufferedReader br;
    private int dl=4;
    private float oko=8;
    private Konwerter kon;

    public CzytaniePdb(String name, File dir, float o){
        try {
            oko=o;
            kon=new Konwerter(oko);
            atoms=new ArrayList();
            atomsOrg=new ArrayList();
            oldAtoms=new ArrayList();
            endFrame=false;
            endFile=false;
            cframe=0;
            File input=new File(""+dir.getAbsolutePath()+File.separator+name);
            br=new BufferedReader(new FileReader(input));
        } catch (FileNotFoundException ex) {
            Logger.getLogger(CzytaniePdb.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Reads up to the next CA atom and returns it as atom number and three cell indices. An END
     * line or the end of file returns all -1 instead and sets endFrame; at end of file the reader
     * is closed and, after an END, both frame lists are emptied.
     */
    public double[] ZwrocJeden(){
        double poz[]=new double[dl];
        double org[]=new double[dl];
        boolean read=true;
        while(read){
            try {
                // After end of file, or a read error, the closed reader is not read again and
                // the end of file is reported once more.
                String linia=endFile ? null : br.readLine();
                if (linia == null) {
                    endFile=true;
                    br.close();
                    // A last frame with no END after it is still returned.
                    if (endFrame) {
                        atoms.clear();
                        atomsOrg.clear();
                    }
                    endFrame=true;
                    for (int i = 0; i < dl; i++){
                        poz[i] = -1;
                    }
                    read=false;
                } else {
                    String kawalek=(linia + "   ").substring(0, 3);
                    kawalek=kawalek.replace(" ", "");
                    // Only the first three characters are compared, so both END and ENDMDL close a
                    // frame; a blank or short line is padded and skipped.
                    if (kawalek.compareTo("END") == 0) {
                        endFrame = true;
                        for (int i = 0; i < dl; i++){
                            poz[i] = -1;
                        }
                        read = false;
                    } else {
                        if (kawalek.compareTo("ATO") == 0) {
                            // Column 22 is the chain; atoms of chain I are left out.
                            String kawalek2=linia.substring(21, 22);
                            String kawalek3=linia.substring(12, 16);
                            kawalek3=kawalek3.replace(" ", "");
                            if (kawalek3.compareTo(retAtom) == 0 && kawalek2.compareTo("I") != 0) {
                                read=false;
                                // The first CA after a frame end starts the next frame. The
                                // finished frame moves to oldAtoms, and since cframe starts at 0
                                // the first frame keeps number 0.
                                if(endFrame) {
                                    endFrame=false;
                                    oldAtoms=new ArrayList(atoms);
                                    atoms.clear();
                                    atomsOrg.clear();
                                    cframe++;
                                }
                                // Atoms are numbered by their place in the frame, from 0,
                                // whatever the residue numbers are.
                                catom=atoms.size();
                                // poz gets cell indices for the contact grid; org gets raw
                                // coordinates for real distances.
                                poz[0]=catom;
                                org[0]=catom;

                                kawalek=linia.substring(30, 38);
                                kawalek=kawalek.replace(" ", "");
                                poz[1]=kon.konwertuj(Double.parseDouble(kawalek));
                                org[1]=Double.parseDouble(kawalek);

                                kawalek=linia.substring(38, 46);
                                kawalek=kawalek.replace(" ", "");
                                poz[2]=kon.konwertuj(Double.parseDouble(kawalek));
                                org[2]=Double.parseDouble(kawalek);

                                kawalek=linia.substring(46, 54);
                                kawalek=kawalek.replace(" ", "");
                                poz[3]=kon.konwertuj(Double.parseDouble(kawalek));
                                org[3]=Double.parseDouble(kawalek);
                                // List index equals atom number, which Kontakty relies on.
                                atoms.add(catom, poz);
                                atomsOrg.add(catom,org);
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(CzytaniePdb.class.getName()).log(Level.SEVERE, null, ex);
                endFile=true;
            }
        }
        return poz;
    }

    public int getKlatka(){
        return cframe;
    }

    public ArrayList zwrocOrg(){
        return atomsOrg;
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

    public boolean koniecKlatki(){
        return endFrame;
    }

    public boolean koniecPliku(){
        return endFile;
    }

    /**
     * Returns the live atoms list, which the next read clears; at end of file after an END it is
     * empty.
     */
    public ArrayList zwrocWszystkie(){
        do{
            ZwrocJeden();
        } while(!endFrame);
        return atoms;
    }

    /**
     * Gives all -1 when atom n has not been read yet in this frame.
     */
    public double[] zwrocWczytane(int n){
        double wart[];
        if(catom<n){
            wart=new double[dl];
            for (int i = 0; i < dl; i++){
                wart[i] = -1;
            }
        } else {
            wart=(double[]) atoms.get(n);
        }
        return wart;
    }

    public double[] zwrocWczytane2(int n){
        if(catom<n){
            // Reads until atom n is read or the file ends; an atom never read gives -1 values.
            while(catom!=n && !endFile){
                ZwrocJeden();
            }
        }
        double wart[]=zwrocWczytane(n);
        return wart;
    }

    public float zwrocOko(){
        return oko;
    }
}

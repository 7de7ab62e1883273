/*
 * Builds a PDB file, poSieci.pdb, from places read out of three text files. The constructor sizes
 * a place table from the first line of wystapienia.txt, fills it with atom numbers and coordinates
 * from mNazwy.txt, then reads per-place marks from marking.txt; czytajMarking(String) can reload
 * the marks before generujPdb is called. generujPdb writes one ATOM record per atom, taken from
 * the first marked place for that atom, then CONECT records chaining consecutive atoms, with
 * fixed-width fields built by the padding helpers.
 */
package soldano.Point1;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TworzPDB {
    
    private BufferedReader mNazwy,mPlik;
    private int[] marking;
    /**
     * Indexed by place number; each row holds atom number, x, y, z. Rows that no line of
     * mNazwy.txt names stay all zero and so read as atom 0 at the origin.
     */
    private double[][] miejsca;
    /**
     * Place number minus atom number on the first mNazwy.txt line; generujPdb takes half of it as
     * the atom count and starts its place search just past it.
     */
    private int przes;
    private int lmiejsc=0;
    private int dl = 4;
    
    public TworzPDB(){
        try {
            mNazwy = new BufferedReader(new FileReader("mNazwy.txt"));
            BufferedReader wyst = new BufferedReader( new FileReader("wystapienia.txt"));
            String linia;
            linia= wyst.readLine();
            String tab[]=linia.split(" ");
            // Field 3 is taken as a place index, and adding one sizes miejsca to hold indices 0
            // through it, e.g. 57 gives 58 rows.
            lmiejsc=Integer.parseInt(tab[3]);
            lmiejsc++;
            miejsca = new double[lmiejsc][dl];
            
            // miejsca must exist before this call because przepiszMiejsca copies into its rows;
            // marking is created afterwards and filled last.
            czytajMiejsca();
            mNazwy.close();
            marking = new int[lmiejsc];
            czytajMarking();
        } catch (IOException ex) {
            Logger.getLogger(TworzPDB.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private void czytajMiejsca(){
        try {
            double[] wsp =new double[dl];
            String linia;
            boolean pierw=true;
            String [] tab;
            int p,a;
            String[] tab2;
            
            // Each line is split on spaces: field 1 is the place number, field 4 the atom number
            // and field 6 the comma-separated x,y,z. A place number of lmiejsc or more throws.
            while((linia= mNazwy.readLine())!=null){
                tab=linia.split(" ");
                p=Integer.parseInt(tab[1]);
                a=Integer.parseInt(tab[4]);
                // Only the first line sets przes.
                if(pierw){
                przes=p-a;
                pierw=false;
                }
                wsp[0]=1.0*a;
                tab2=tab[6].split(",");
                wsp[1]=Double.parseDouble(tab2[0]);
                wsp[2]=Double.parseDouble(tab2[1]);
                wsp[3]=Double.parseDouble(tab2[2]);
                // wsp is reused for every line; copying its values into miejsca keeps earlier rows
                // from changing.
                przepiszMiejsca(p, wsp);
            }
        } catch (IOException ex) {
            Logger.getLogger(TworzPDB.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    
    /**
     * Reads only the first line of marking.txt; the i-th value becomes the mark of place i. Places
     * past the listed values keep their current mark, 0 at first, and a line with more than
     * lmiejsc values throws.
     */
    public final void czytajMarking(){
        try {
            mPlik = new BufferedReader(new FileReader("marking.txt"));
            String linia;
            linia=mPlik.readLine();
            String[] tab=linia.split(" ");
            int n=tab.length;
            for(int i=0;i<n;i++){
                marking[i]=(Integer.parseInt(tab[i]));
            }
            mPlik.close();
        } catch (IOException ex) {
            Logger.getLogger(TworzPDB.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Same as czytajMarking() but from the given path; values are written over the current marks
     * without clearing them first.
     */
    public final void czytajMarking(String file){
        try {
            mPlik = new BufferedReader(new FileReader(file));
            String linia;
            linia=mPlik.readLine();
            String[] tab=linia.split(" ");
            int n=tab.length;
            for(int i=0;i<n;i++){
                marking[i]=(Integer.parseInt(tab[i]));
            }
            mPlik.close();
        } catch (IOException ex) {
            Logger.getLogger(TworzPDB.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
  
    private void przepiszMiejsca(int nr,double[] tab){
   
       System.arraycopy(tab,0,miejsca[nr],0, dl);
    }
    
    public void generujPdb(){
        // E.g. a first line with place 40 and atom 0 gives przes 40, so atoms 0 to 19 are written
        // and each search starts at place 41.
        int atomy = przes/2;
        String linia="";
        char [] czesc;
        String pom;
        BufferedWriter pdb=null;
        
        
        try {
            pdb = new BufferedWriter(new FileWriter("poSieci.pdb"));
            int i=0;
            
            while(i<atomy){
                linia="";
                // first marked place belonging to atom i
                int index=przes+1;
                    // The search has no upper bound, so every atom below atomy needs a place after
                    // przes with its number and a mark of 1, or the index runs past miejsca.
                    while(miejsca[index][0]!=1.0*i || marking[index]!=1)
                            index++;
                    
             
                    // Each field is right-aligned to a fixed width to follow PDB column layout.
                    // Text longer than the width keeps only its rightmost characters; coordinates
                    // get three decimals to fit.
                    czesc = new char[6];
                    pom = "ATOM  ";
                    linia=pomocnicza(linia, czesc, pom);
                    czesc=new char[5];
                    // The atom serial and the residue number are both i, counted from 0.
                    pom=Integer.toString(i);
                    linia=pomocnicza(linia, czesc, pom);
                    linia=linia+" ";
                    czesc = new char[4];
                    pom="O";
                    linia=pomocnicza(linia, czesc, pom);
                    linia=linia+" ";
                    czesc = new char[3];
                    pom="VAL";
                    linia=pomocnicza(linia, czesc, pom);
                    linia=linia+" A";
                    czesc = new char[4];
                    pom=Integer.toString(i);
                    linia=pomocnicza(linia, czesc, pom);
                    linia=linia+"    ";
                    czesc = new char[8];
                    // Locale.ROOT keeps a dot as the decimal separator whatever the default locale
                    // is.
                    pom = String.format(Locale.ROOT, "%.3f", miejsca[index][1]);
                    linia=pomocnicza(linia, czesc, pom);
                    czesc = new char[8];
                    pom = String.format(Locale.ROOT, "%.3f", miejsca[index][2]);
                    linia=pomocnicza(linia, czesc, pom);
                    czesc = new char[8];
                    pom = String.format(Locale.ROOT, "%.3f", miejsca[index][3]);
                    linia=pomocnicza(linia, czesc, pom);
                    czesc = new char[6];
                    pom = "1.00";
                    linia=pomocnicza(linia, czesc, pom);
                    czesc = new char[6];
                    pom = "0.00";
                    linia=pomocnicza(linia, czesc, pom);
                    linia=linia+"      ";
                    czesc = new char [4];
                    pom="A";
                    // This last field is left-aligned, unlike the fields before it.
                    czesc = wpiszLewa(czesc, pom);
                    linia=linia+new String(czesc);
                    linia=linia+"    ";
                    pdb.write(linia);
                    pdb.newLine();
                    
                i++;
            }
            // One CONECT line per consecutive pair, i1 to i1+1, so atomy-1 lines in all and none
            // when atomy is 0 or 1.
            for(int i1=0;i1<atomy-1;i1++){
                linia="CONECT ";
                czesc=new char [4];
                pom=Integer.toString(i1);
                czesc=wpiszLewa(czesc, pom);
                linia=linia+new String(czesc);
                czesc=new char[5];
                pom=Integer.toString(i1+1);
                czesc=wpiszLewa(czesc, pom);
                linia=linia+new String(czesc);
                for(int j=0;j<15;j++)
                    linia=linia+" ";
                pdb.write(linia);
                pdb.newLine();
            }
            
        } catch (IOException ex) {
            Logger.getLogger(TworzPDB.class.getName()).log(Level.SEVERE, null, ex);
        }finally{
            try {
                pdb.close();
            } catch (IOException ex) {
                Logger.getLogger(TworzPDB.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    // right-aligns tekst in tab, padding with spaces
    private char [] wpisz(char[] tab ,String tekst){
       // Both indices walk from the right end; e.g. width 5 and "12" give "   12", while "123456"
       // gives "23456".
       int n = tab.length;
       int m = tekst.length();
       
       for(int i=n-1,j=m-1;i>=0;i--,j--){
           if(j>=0)
           tab[i]=tekst.charAt(j);
           else
               tab[i]=' ';
       }
       
       return tab;
   }

   // left-aligns tekst in tab, padding with spaces
   private char [] wpiszLewa(char[] tab,String tekst){
       int n = tab.length;
       int m = tekst.length();
       
       // Text longer than the array is cut on the right, e.g. width 4 and "12345" give "1234".
       for(int i=0,j=0;i<n;i++,j++){
           if(j<m)
           tab[i]=tekst.charAt(j);
           else
               tab[i]=' ';
       }
       return tab;
   }
   /**
    * Appends pom right-aligned in a field as wide as tab; every slot of tab is overwritten, so its
    * old contents do not matter.
    */
   private String pomocnicza(String linia, char[] tab, String pom){
        tab=wpisz(tab, pom);
        linia=linia+new String(tab);
       return linia;
       
   }
}

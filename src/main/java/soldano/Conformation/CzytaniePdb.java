package soldano.Conformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CzytaniePdb {
    private ArrayList atoms, oldAtoms; //2 tablice - do opisu roznych klatek animacji
    private boolean endFrame, endFile; //znaczniki - do flag
    private int catom, cframe; //pobierane wartosci - ktory atom, ktora klatka
    private String retAtom = "CA"; //jaki atom jest wczytywany?
    private BufferedReader bw; //bufer do odczytu pliku
    private int dl = 4; //dlugosc tablicy z odczytanym atomem: numer atomu i trzy wspolrzedne
    
    public CzytaniePdb(String name, File dir)
    {
        try {
            atoms = new ArrayList();
            oldAtoms = new ArrayList();

            endFrame = false;
            endFile = false;
            cframe = 0;
            
            File input = new File(""+ dir.getAbsolutePath()+ File.separator + name);
            
            bw = new BufferedReader(new FileReader(input));
        } catch (FileNotFoundException ex) {
            Logger.getLogger(CzytaniePdb.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
  
  /**
   * Returns the next CA atom as {residue number, x, y, z} read from fixed PDB columns. At END or
   * at end of file it returns four -1 values instead.
   */
  public double[] ZwrocJeden()
  {
      //odczyt kolejnego atomu z pliku PDB
      double [] poz = new double[dl];
      boolean read = true;
      
      while(read)
      {
        try {
          String linia = bw.readLine();
          
          if(linia == null)
          {
              endFile = true;
              bw.close();
              endFrame = true;
              // At end of file the current frame's atoms are cleared, so getAtoms returns an empty
              // list afterwards.
              atoms.clear();
              
              for(int i=0; i < dl; i++)
                  poz[i] = -1;
              
              read = false;
          }
          else{
                // Only the first three characters are checked, so both ATOM and any line starting
                // with END match here.
                String kawalek = linia.substring(0, 3);
                kawalek = kawalek.replace(" ", "");

                if(kawalek.compareTo("END") == 0)
                {
                    endFrame = true;
                    
                    for(int i=0; i < dl; i++)
                        poz[i] = -1;

                    read = false;
                }
                else if(kawalek.compareTo("ATO") == 0)
                {
                      String kawalek2 = linia.substring(21);

                      String kawalek3 = linia.substring(12, 16);
                      kawalek3 = kawalek3.replace(" ", "");

                      // Characters from column 21 onward are compared to "I", so this only filters
                      // lines that end exactly there.
                      if(kawalek3.compareTo(retAtom) == 0 && kawalek2.compareTo("I") != 0) {

                          read = false;

                          // The first CA atom after an END starts a new frame. The finished frame
                          // becomes oldAtoms and the frame counter goes up.
                          if(endFrame)
                          {
                              endFrame = false;

                              oldAtoms = atoms;

                              atoms = new ArrayList();
                              cframe++;
                          }
                          kawalek = linia.substring(22, 26);
                          kawalek = kawalek.replace(" ", "");
                          catom = Integer.parseInt(kawalek);

                          poz[0] = catom;

                          kawalek = linia.substring(30, 38);
                          kawalek = kawalek.replace(" ", "");
                          poz[1] = Double.parseDouble(kawalek);

                          kawalek = linia.substring(38, 46);
                          kawalek = kawalek.replace(" ", "");
                          poz[2] = Double.parseDouble(kawalek);

                          kawalek = linia.substring(46, 54);
                          kawalek = kawalek.replace(" ", "");
                          poz[3] = Double.parseDouble(kawalek);

                          atoms.add(poz);

                      }

                }

            }
          
        } catch (IOException ex) {
          Logger.getLogger(CzytaniePdb.class.getName()).log(Level.SEVERE, null, ex);
        }
          
      }
      return poz;
  }
  
  //pobieranie wartosci funkcji
  
 public int getKlatka()
  {
      return cframe;
  }
  
  public int getCAtom()
  {
      return catom;
  }

  public ArrayList getOldAtoms()
  {
      return oldAtoms;
  }

  public ArrayList getAtoms()
  {
      return atoms;
  }

  public boolean koniecKlatki()
  {
      return endFrame;
  }

  public boolean koniecPliku()
  {
      return endFile;
  }
  
  //operacja wczytywania wszystkich atomow

  public ArrayList zwrocWszystkie()
  {
      // This reads until the next END or end of file. Because end of file clears atoms, a final
      // frame without END comes back empty.
      do
      {
        ZwrocJeden();

      }while(!endFrame);

      return atoms;
  }

 //czytanie konkretnego numeru atomu
  
 public double[] zwrocWczytane(int n)
    {
      double [] wart;
      // This compares against the last residue number read but indexes atoms by list position, so
      // the two only agree when residue numbers count from 0 in steps of 1.
      if(catom < n)
      {
          wart = new double[dl];
          
          for(int i=0; i < dl; i++)
              wart[i] = -1;
      }
      else
      {
          wart = ((double [])atoms.get(n));
      }
     
      return wart;
    }
  
  //wczytywanie kolejnych atomow az do wskazanego numeru
 
  public double[] zwrocWczytane2(int n)
      {      
        if (catom < n)
        {
          // Keeps reading until the residue number equals n exactly; if n is skipped or never
          // appears, the loop does not stop.
          while (catom != n)
            ZwrocJeden();
        }

        double[] wart = ((double[])atoms.get(n));


        return wart;
    }
}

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
    private BufferedReader br; //bufer do odczytu pliku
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
            
            br = new BufferedReader(new FileReader(input));
        } catch (FileNotFoundException ex) {
            Logger.getLogger(CzytaniePdb.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
  
  /**
   * Returns the next CA atom as {atom number, x, y, z} read from fixed PDB columns. At END or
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
          // After end of file (or a read error) the closed reader is not read again: the end of
          // file is simply reported once more.
          String linia = endFile ? null : br.readLine();
          
          if(linia == null)
          {
              endFile = true;
              br.close();
              // A last frame with no END after it is still returned. After an END a new empty list
              // stands for the end of the file, and the frame already returned stays whole.
              if (endFrame)
                  atoms = new ArrayList();
              endFrame = true;
              
              for(int i=0; i < dl; i++)
                  poz[i] = -1;
              
              read = false;
          }
          else{
                // Only the first three characters are checked, so both ATOM and any line starting
                // with END match here; a blank or short line is padded and skipped.
                String kawalek = (linia + "   ").substring(0, 3);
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
                      String kawalek2 = linia.substring(21, 22);

                      String kawalek3 = linia.substring(12, 16);
                      kawalek3 = kawalek3.replace(" ", "");

                      // Column 22 is the chain; atoms of chain I are left out.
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
                          // Atoms are numbered by their place in the frame, from 0, whatever the
                          // residue numbers are.
                          catom = atoms.size();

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
          endFile = true;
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
      // This reads until the next END or end of file. After the last END, end of file gives an
      // empty list; a final frame without END comes back whole.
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
      // catom is the last atom number read, which is also its position in atoms.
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
          // Keeps reading until atom n is read or the file ends; an atom never read gives -1
          // values.
          while (catom != n && !endFile)
            ZwrocJeden();
        }

        double[] wart = zwrocWczytane(n);


        return wart;
    }
}

package soldano.Point3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads one PDB file frame by frame, keeping the current frame's selected atoms in atoms and the
 * finished previous frame in oldAtoms.
 */
public class CzytaniePdb
{
private ArrayList atoms;
private ArrayList oldAtoms;
private boolean endFrame;
private boolean endFile;
private int  	catom;
private int  	cframe;
private String	retAtom="CA";
private BufferedReader	br;
private int		dl=4;
private float	oko=5;
private Konwerter kon;

 public CzytaniePdb(String name,File dir,float wartoscOka)
 {
 	try
 	{
		oko=wartoscOka;
		kon=new Konwerter(oko);
		atoms=new ArrayList();
		oldAtoms=new ArrayList();
		endFrame=false;
		endFile=false;
		cframe=0;
		// The path is built by string joining, so name may hold subfolders but must not be
		// absolute.
		File input=new File(""+dir.getAbsolutePath()+File.separator+name);
		br=new BufferedReader(new FileReader(input));
	}
	catch(FileNotFoundException ex)
	{
		Logger.getLogger(CzytaniePdb.class.getName()).log(Level.SEVERE,null,ex);
	}
 }
 
  /**
   * Returns {atom number, x, y, z} of the next CA atom; all four are -1.0 when an END-type
   * record or end of file is hit.
   */
  public double[] ZwrocJeden()
  {
  	 double[] poz=new double[dl];
  	 double[] tmp=new double[dl];
  	 boolean read=true;
  	 while(read)
  	 {
  	 	try
		{
  	 		// After end of file, or a read error, the closed reader is not read again and the
  	 		// end of file is reported once more.
  	 		String linia=endFile ? null : br.readLine();
  	 		if(linia==null)
  	 		{//eof
  	 			endFile=true;
  	 			br.close();
  	 			// A last frame with no END after it is still returned; after an END atoms is
  	 			// emptied.
  	 			if(endFrame)
  	 				atoms.clear();
  	 			endFrame=true;
  	 			for(int i=0;i<dl;i++)
  	 				{poz[i]=-1.0;}
  	 			read=false;
  	 		}
  	 		else
  	 		{//read row
  	 			// A shorter or blank line is padded to 3 characters and skipped.
  	 			String kawalek=(linia+"   ").substring(0,3); //ATO ?
  	 			kawalek=kawalek.replace(" ","");
  	 			// Any record starting with END (END, ENDMDL) closes the frame; the next matching
  	 			// ATOM line opens a new one.
  	 			if(kawalek.compareTo("END")==0)
  	 			{//koniec shota lub pliku
  	 				endFrame=true; //atoms contain end of frame
 	  	 			for(int i=0;i<dl;i++)
 	  	 				{poz[i]=-1.0;}
  	 				read=false;
  	 			}
  	 			else
  	 			{
  	 				if(kawalek.compareTo("ATO")==0)
  	 				{ // linia ATOM
  	 					// Column 22 is the chain; atoms of chain I are left out.
  	 					String kawalek2=linia.substring(21,22);
  	 					String kawalek3=linia.substring(12,16); //sprawdzenie czy jest to ok
  						kawalek3=kawalek3.replace(" ","");
  	 					if(kawalek3.compareTo(retAtom)==0 && kawalek2.compareTo("I")!=0) //wybieramy alfa wegla
  						{
   		 					read=false;
   		 					if(endFrame)
   		 					{		//atoms are from next frame move old to oldAtoms and read to atoms
   		 						endFrame=false; //and add to frames
   		 						// The frame is copied before clearing, so oldAtoms keeps the
   		 						// finished frame while atoms is reused.
   		 						oldAtoms=new ArrayList(atoms);
   		 						atoms.clear();  
   		 						cframe++;
   		 					}
   		 					// Atoms are numbered by their place in the frame, from 0, whatever
   		 					// the residue numbers are.
   		 					catom=atoms.size();
   		 					poz[0]=catom;
   		 					kawalek=linia.substring(30,38);
   		 					kawalek=kawalek.replace(" ","");
   		 					poz[1]=kon.konwertuj(Double.parseDouble(kawalek)); //x
   		 					tmp[1]=Double.parseDouble(kawalek);
   		 					kawalek=linia.substring(38,46);
   		 					kawalek=kawalek.replace(" ","");
   		 					poz[2]=kon.konwertuj(Double.parseDouble(kawalek)); //y
   		 					tmp[2]=Double.parseDouble(kawalek);
   		 					kawalek=linia.substring(46,54);
   		 					kawalek=kawalek.replace(" ","");
   		 					poz[3]=kon.konwertuj(Double.parseDouble(kawalek)); //z
   		 					tmp[3]=Double.parseDouble(kawalek);
   		 					// When all three cells convert to 0, each is set to ±0.5 by sign so
   		 					// the atom is not at the origin; a raw coordinate of exactly 0 gives
   		 					// 0.
   		 					if(poz[1]==poz[2] && poz[2]==poz[3] && poz[1]==0)
   		 					{
   		 						poz[1]=0.5*Math.signum(tmp[1]);
   		 						poz[2]=0.5*Math.signum(tmp[2]);
   		 						poz[3]=0.5*Math.signum(tmp[3]);
   		 					}
   		 					atoms.add(catom,poz); // adding atom - position must match him
  						}
  	 				}
  	 			}
			}
		}
		catch(IOException ex)
		{
			Logger.getLogger(CzytaniePdb.class.getName()).log(Level.SEVERE,null,ex);
			endFile=true;
		}
	  }
  	return poz;
  }
  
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
  
  /**
   * Reads until the frame ends and returns the live atoms list, not a copy.
   */
  public ArrayList zwrocWszystkie()
  {
  	do
  	{
  		this.ZwrocJeden();
  	}
  	while(this.endFrame!=true);
  	return atoms;
  }

  public double[] zwrocWczytane(int n)
  {
  	 double[] wart;
  	 // Returns -1 markers when atom n is not read yet, without reading further.
  	 if(catom<n)
  	 {
  	 	//pytamy o wartość, nie o dodanie do atoms
  	 	wart=new double[dl];
  	 	for(int i=0;i<dl;i++)
  	 		wart[i]=-1.0;
  	 }
  	 else
  	 {
  	 	// catom >= n -> nie chcemy więcej wczytywać
  	 	wart=(double[])atoms.get(n);
  	 }
  	 
  	 return wart;
  }
    public double[] zwrocWczytane2(int n)
   {
   	if(catom<n)
  	 {
  	 	// Reads until atom n is read or the file ends; an atom never read gives -1 values.
  	 	while(catom!=n && !endFile)
   			this.ZwrocJeden();
  	 }
   	 double[] wart=zwrocWczytane(n);
   	 return wart;
   }
   public float zwrocOko()
   {
   	return oko;
   }
}

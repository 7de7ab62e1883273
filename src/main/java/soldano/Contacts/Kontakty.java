/*
 * Finds the pairs of atoms in contact in one frame. Atoms are grouped by the grid cell indices in
 * wsp. Every pair sharing a cell counts as a contact with no distance test. Pairs of atoms whose
 * nearby cells overlap count only when their raw distance, taken from org, is at most oko. noweWsp
 * must supply org before zwrocKonkaty runs, and the returned list holds atom numbers, two per
 * contact. It is the same list object that the next czysc clears.
 */
package soldano.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Kontakty {

    /**
     * One list of atom numbers per occupied cell. Each atom opens at most one new cell, so
     * liczbaAtomow slots are enough.
     */
    private ArrayList sasiedzi[];
    private Map<Integer, String> indexNumerS = new HashMap<>();
    private Map<String, Integer> numerIndeksS = new HashMap<>();

    /**
     * For each nearby cell key, this holds the atoms whose neighbourhood includes that cell.
     */
    private ArrayList mozliwi[];
    private Map<Integer, String> indexNumerM = new HashMap<>();
    private Map<String, Integer> numerIndeksM = new HashMap<>();

    /**
     * Contacts are stored flat, as [a0, b0, a1, b1, ...].
     */
    private List<Integer> wynik=new ArrayList<>();
    
    int liczbaAtomow;
    /**
     * The centre offset is always skipped in wypelnijTablice, so one atom adds at most 26 new keys
     * to mozliwi.
     */
    int maksSasiadow=26;
    int liczbaSasiedztw=0;
    int liczbaMozliwych=0;

    ArrayList wsp;
    ArrayList org;

    /**
     * This is the distance cutoff, in the units of the raw coordinates; a pair exactly oko apart
     * still counts.
     */
    int oko=8;

    public void noweWsp(ArrayList wspol, ArrayList oo, int o){
        wsp=wspol;
        oko=o;
        org=oo;
        // This sizes the arrays with the previous liczbaAtomow; zwrocKonkaty clears them again
        // with the current count.
        czysc();
    }

    public void czysc() {
        indexNumerS.clear();
        numerIndeksS.clear();

        indexNumerM.clear();
        numerIndeksM.clear();

        sasiedzi = null;
        mozliwi =null;

        sasiedzi = new ArrayList[liczbaAtomow];
        mozliwi = new ArrayList[liczbaAtomow * maksSasiadow];
        
        wynik.clear();
    }

    /**
     * Scans every stored pair in either order, so each check takes time in proportion to the
     * contacts found so far.
     */
    private boolean czyZawiera(int a, int b){
        boolean zawiera=false;
        int w1,w2;
        int s=wynik.size();
        for(int i=0;i<s;i=i+2){
            w1=wynik.get(i);
            w2=wynik.get(i+1);
            if ((w1 == a && w2 == b)||(w1 == b && w2 == a)) {
                zawiera = true;
                break;
            }
        }
        return zawiera;
    }

    public List<Integer> zwrocKonkaty(ArrayList wspol){
        wsp=wspol;
        liczbaAtomow=wsp.size();
        // Cells must be filled before either pass. Same-cell pairs go in first, so the distance
        // pass can drop them through czyZawiera.
        czysc();
        wypelnijTablice();
        dodajWynikiSasiedzi();
        dodajWynikiMozliwi();
        return wynik;
    }

    /**
     * Pairs atoms within each mozliwi list. A pair already in wynik, whether from a shared cell or
     * from another list, is not added again.
     */
    private void dodajWynikiMozliwi(){
        for (int ii = 0; ii < liczbaMozliwych; ii++) {
            int s = mozliwi[ii].size();
            for (int i = 0; i < s; i++) {
                for (int j = i + 1; j < s; j++) {
                    int a = (int) mozliwi[ii].get(i);
                    int b = (int) mozliwi[ii].get(j);
                    if (odleglosc(a, b) <= oko) {
                        if (!czyZawiera(a, b)){
                            wynik.add(a);
                            wynik.add(b);
                        }
                    }
                }
            }
        }
    }

    /**
     * a and b are atom numbers used as list indices; points (0,0,0) and (3,4,0) give 5.
     */
    private float odleglosc(int a, int b){
        float odl=0;
        double tab1[]=(double[]) org.get(a);
        double tab2[]=(double[]) org.get(b);
        odl=(float) ((tab1[1] - tab2[1])*(tab1[1] - tab2[1]));
        odl+=(float) ((tab1[2] - tab2[2])*(tab1[2] - tab2[2]));
        odl+=(float) ((tab1[3] - tab2[3])*(tab1[3] - tab2[3]));
        odl= (float) Math.sqrt(odl);
        return odl;
     }

    /**
     * Each atom is in exactly one cell, so no pair is added twice here.
     */
    private void dodajWynikiSasiedzi() {
        int tab[]=new int[2];
        for (int ii = 0; ii < liczbaSasiedztw; ii++) {
            int s = sasiedzi[ii].size();
            for (int i = 0; i < s-1; i++) {
                for (int j = i + 1; j < s; j++) {
                    tab[0]=(int) sasiedzi[ii].get(i);
                    tab[1]=(int) sasiedzi[ii].get(j);
                    wynik.add(tab[0]);
                    wynik.add(tab[1]);
                }
            }
        }
    }

    private void wypelnijTablice(){
        int komorka[] = new int[3];
        int sasiad[] = new int[3];

        liczbaSasiedztw = 0;
        liczbaMozliwych = 0;

        for (int i = 0; i < liczbaAtomow; i++) {
            // wypelnianie tablicy z atomami
            double[] tab = (double[]) wsp.get(i);
            // tab[0] is the atom number and tab[1..3] are the cell indices, as CzytaniePdb stores
            // them.
            komorka[0] = (int) tab[1];
            komorka[1] = (int) tab[2];
            komorka[2] = (int) tab[3];
            int atom = (int) tab[0];
            String klucz = "" + komorka[0] + "," + komorka[1] + "," + komorka[2];

            // An unseen key takes the next free slot; for example, the first atom's cell gets slot
            // 0.
            if (numerIndeksS.containsKey(klucz)) {
                int nr = numerIndeksS.get(klucz);
                sasiedzi[nr].add(atom);
            } else {
                sasiedzi[liczbaSasiedztw] = new ArrayList();
                indexNumerS.put(liczbaSasiedztw, klucz);
                numerIndeksS.put(klucz, liczbaSasiedztw);
                sasiedzi[liczbaSasiedztw].add(atom);
                liczbaSasiedztw++;
            }

            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 3; k++) {
                    for (int l = 0; l < 3; l++) {
                        if (!(j == 1 && k == 1 == (l == 1))) {
                            sasiad[0] = komorka[0] - 1 + j;
                            sasiad[1] = komorka[1] - 1 + k;
                            sasiad[2] = komorka[2] - 1 + l;

                            // komorki 0 nie ma, przeskok z 1 na -1
                            for (int m = 0; m < 3; m++) {
                                // For example, cell 1 with offset -1 becomes -1, and cell -1 with
                                // offset +1 becomes 1.
                                if (sasiad[m] == 0) {
                                    if (komorka[m] == 1) {
                                        sasiad[m] = -1;
                                    } else {
                                        if (komorka[m] == -1) {
                                            sasiad[m] = 1;
                                        }
                                    }
                                }
                            }
                            klucz = "" + sasiad[0] + "," + sasiad[1] + "," + sasiad[2];
                            // Each visited key collects the atom, so two atoms share a list when
                            // their neighbourhoods overlap in some cell.
                            if (numerIndeksM.containsKey(klucz)) {
                                int nr = numerIndeksM.get(klucz);
                                mozliwi[nr].add(atom);
                            } else {
                                mozliwi[liczbaMozliwych] = new ArrayList();
                                indexNumerM.put(liczbaMozliwych, klucz);
                                numerIndeksM.put(klucz, liczbaMozliwych);
                                mozliwi[liczbaMozliwych].add(atom);
                                liczbaMozliwych++;
                            }

                        }
                    }
                }
            }
        }
    }
}

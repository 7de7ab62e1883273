/*
 * Runs a token game on a Petri net read from text files in one directory. The constructor reads
 * the net type and sizes, then fills the input and output incidence matrices, the firing times or
 * priorities, and the initial marking, in that order. Each step needs the sizes, and the
 * priorities come from the reader still open on the header file. simulate then repeatedly finds
 * the enabled transitions, picks one by the chosen rule and fires it, changing the shared marking
 * array. Afterwards the marking can be read, printed or written to markingPN.txt.
 */
package soldano;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Simulation {
    private File dir;
    private int step; //ile kroków symulacji
    private int type; //algorytm wyboru tranzycji: 0 - losowo, 1 - wg czasow, 2 i 3 - wg priorytetow
    private int [][] wej; //wej[i][j] gdzie i to miejsce, j to przejscie
    private int [][] wyj; //wyj[i][j] - jak wyzej, wartosc macierzy mowi, czy kabel od przejscia do miejsca (macierz graniczna) jest niezerowy
    private int [] prio; //priorytety tranzycji
    private int [] time; //czasy tranzycji (zmieniane w trakcie symulacji na czas pozostaly do odpalenia tranzycji)
    private int [] timeBasic; //czasy tranzycji wczytane z pliku - podstawowe
    private int liczM; //ilosc miejsc
    private int liczT; //ilosc tranzycji
    private int ilosc = 0; //ilosc watkow programu
    private int typSieci; //typ sieci do symulacji - odczytane w konstruktorze
    private BufferedReader wyst; //bufer do odczytu danych z wystapienia.txt
    private int [] marking; //obecny stan sieci Pertiego - wskaznik marking na miejscu i mowi ile tokenow znajduje sie na tym miejscu
    /**
     * findEnabled fills this in ascending transition order with boxed Integers, and the tie rules
     * in simulate rely on that order.
     */
    private ArrayList enabled = new ArrayList(); //tablica tranzycji gotowych do odpalenia
    
    private int [] lastFire; //obslugiwane tylko dla sieci typu 2 (wersja z info o wariantach) - wskazuje ostatnio odpalana tranzycje w danym watku
    
    public Simulation(File d, int s, int t) {
        try {
            this.dir = d;
            this.step = s;
            this.type = t;
            this.wyst = new BufferedReader(new FileReader(dir.getAbsolutePath() + File.separator + "wystapienia.txt"));
            String linia = wyst.readLine();
            // The second line is split on single spaces: token 1 is the transition count, token 3
            // the place count and, for types 1 and 2, token 5 is halved into ilosc.
            this.typSieci = Integer.parseInt(linia);
            
            linia = wyst.readLine();
            String[] tab = linia.split(" ");
            this.liczT=Integer.parseInt(tab[1]);
            this.liczM=Integer.parseInt(tab[3]);
            
            // Each count grows by one, so a number in the files equal to the count is still a
            // valid index. A count of 7 gives size 8, indexes 0 to 7.
            liczT += 1;
            liczM += 1;
            marking = new int[liczM];
            
            if(typSieci == 3)
            {
                ilosc++;
            }
            else if(typSieci == 1 || typSieci ==2)
            {
                // Integer division rounds down, so 7 gives 3. For net type 4, ilosc stays 0.
                ilosc += Integer.parseInt(tab[5]);
                ilosc /= 2;
            }
            
            //znany typ sieci, nastepnie liczT i liczM
            tworzMacierze();//tworz i uzupelnij macierze wejsciowe i wyjsciowe
            if(typSieci == 2)
            {
                lastFire = new int[ilosc]; //ostatnio odpalona tranzycja dla kazdego watku
            }
            
            
            // Type 1 reads times from czasy.txt. Types 2 and 3 read priorities from the next liczT
            // lines of wystapienia.txt, so wyst must still sit just after the header line. Type 0
            // needs neither.
            if(type == 1)//algorytm wg czasow
                setTimePrio(0);
            else if(type == 2 || type == 3)//np. Markov
                setTimePrio(1);
            
            setMarking();//ustawianie poczatkowego stanu sieci Petriego
            
        } catch (IOException | NumberFormatException ex) {
            Logger.getLogger(Simulation.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Builds wej and wyj as liczM by liczT 0/1 matrices, so each place or transition number read
     * must be below those sizes. The input format depends on typSieci, and type 4 shares the arc
     * parser of type 2.
     */
    private void tworzMacierze() {
         //uzupelnianie macierzy wejsciowych i wyjsciowych
            try {
                wej = new int [liczM][liczT];
                wyj  = new int [liczM][liczT];
                
                BufferedReader plikT = new BufferedReader(new FileReader("" + dir.getAbsolutePath() + File.separator + "tNazwy.txt"));
                String jedna;
                
                //rodzaje wersji programu
                if(typSieci == 1)//normal
                {
                    // Type 1 reads one tNazwy.txt line per transition, split on single spaces.
                    // Token 1 is the transition, token 4 a place, and token 8 an output place with
                    // a p prefix.
                    for(int i=0; i < liczT; i++)
                    {
                         jedna = plikT.readLine();
                         String[] tab = jedna.split(" ");
                         int nrT = Integer.parseInt(tab[1]);
                         int nrA = Integer.parseInt(tab[4]);

                         tab[8] = tab[8].replace("p", "");
                         int nrWyj = Integer.parseInt(tab[8]);
                          
                         // Place nrA is both input and output. It must hold a token for the
                         // transition to be enabled, but firing takes the token and puts it back,
                         // so its count never changes.
                         wej[nrA][nrT] = 1;//w sieci znamy from i to dla kazdego kabla, wiec macierz jednostkowa
                         wyj[nrA][nrT] = 1;
                         wyj[nrWyj][nrT] = 1;

                         int nrWej;
                         // The test looks at the whole line, so any z in it makes token 12 the
                         // second input. Otherwise the second input is nrA shifted by ilosc, so
                         // place 2 with ilosc 3 gives place 5.
                         if(jedna.contains("z"))
                         {    
                            tab[12] = tab[12].replace("p", "");
                            nrWej = Integer.parseInt(tab[12]);
                         }
                         else
                            nrWej = nrA + ilosc;

                         wej[nrWej][nrT] = 1;//wychodzi kabel z jednego miejsca i wychodzi kabel z drugiego miejsca - po dwa kable na przejscie
                    }
                }
                else if(((typSieci == 2) || (typSieci == 4)))//to samo, ale z uwagi na warianty
                {
                    BufferedReader siec = new BufferedReader(new FileReader(""+ dir.getAbsolutePath() + File.separator + "siecAlg1.apnn"));
                    // Each line containing arc is cut at from, to and weight. Both names lose
                    // braces, underscores and space-backslash pairs, then their first letter, so
                    // T12 gives 12.
                    while((jedna = siec.readLine()) != null)
                    {
                        if(jedna.contains("arc"))
                        {
                            String[] tab = jedna.split("from");
                            String[] tab2 = tab[1].split("to");
                            String[] tab3 = tab2[1].split("weight");
                            
                            tab2[0] = tab2[0].replace(" \\", "");
                            tab2[0] = tab2[0].replace("{", ""); //obcinanie {label}
                            tab2[0] = tab2[0].replace("}", "");
                            tab2[0] = tab2[0].replace("_", "");
                            
                            tab3[0] = tab3[0].replace(" \\", "");
                            tab3[0] = tab3[0].replace("{", ""); //obcinanie {label}
                            tab3[0] = tab3[0].replace("}", "");
                            tab3[0] = tab3[0].replace("_", "");
                            
                            // A source name holding T marks a transition-to-place arc, which sets
                            // wyj. Any other source is a place feeding the target transition,
                            // which sets wej.
                            if(tab2[0].contains("T"))
                            {
                                tab2[0] = tab2[0].substring(1); //Txxx -> xxx
                                tab3[0] = tab3[0].substring(1);
                                
                                int nrT = Integer.parseInt(tab2[0]);
                                int nrWyj = Integer.parseInt(tab3[0]);
                                
                                wyj[nrWyj][nrT] = 1;

                            }
                            else
                            {
                                tab2[0] = tab2[0].substring(1); //pxxx -> xxx
                                tab3[0] = tab3[0].substring(1);
                                
                                int nrT = Integer.parseInt(tab3[0]);
                                int nrWej = Integer.parseInt(tab2[0]);

                                wej[nrWej][nrT] = 1;
                            }

                        }
                    } 
                    
                    siec.close();
                    
                }
                //wersja znajdowania wariantow dla traktowania programu jako petriego
                else if(typSieci == 3)
                {
                    // The line position serves as the transition number. Token 4 is its input
                    // place and token 7 its output place, each with its p removed.
                    for(int i=0; i < liczT; i++)
                    {
                         jedna = plikT.readLine();
                         String[] tab = jedna.split(" ");

                         tab[4] = tab[4].replace("p", "");
                         tab[7] = tab[7].replace("p", "");
                         
                         int nrWej = Integer.parseInt(tab[4]);
                         int nrWyj = Integer.parseInt(tab[7]);
                         
                         wyj[nrWyj][i] = 1;
                         wej[nrWej][i] = 1;

                    }
                }
                
                plikT.close();
            } catch (IOException ex) {
                Logger.getLogger(Simulation.class.getName()).log(Level.SEVERE, null, ex);
            }
    }

    /**
     * Mode 1 fills prio from the open wystapienia.txt reader and closes it. Mode 0 fills both time
     * and timeBasic from czasy.txt. Either way exactly liczT lines are read, and the value is the
     * text after the first colon with spaces removed, so "T3: 12" gives 12.
     */
    private void setTimePrio(int mode) { //mode 1 for priorities
        
        try {
            BufferedReader tt = null;
            if(mode == 1)
                prio = new int[liczT];
            else
            {
                time = new int [liczT];
                timeBasic = new int [liczT];
                tt = new BufferedReader(new FileReader(dir.getAbsolutePath() + File.separator + "czasy.txt"));
            }
            
            for(int i=0; i < liczT; i++)
            {
                String linia;
                if(mode == 1)
                    linia = wyst.readLine();
                else
                    linia = tt.readLine();
                
                String[] tab = linia.split(":");
                tab[1] = tab[1].replace(" ", "");
                
                if(mode == 1)
                    prio[i] = Integer.parseInt(tab[1]);
                else
                {
                    time[i] = Integer.parseInt(tab[1]);
                    timeBasic[i] = Integer.parseInt(tab[1]);
                }
                               
            }
            
            if(mode == 1)
            wyst.close();
            else
            tt.close();
            
        } catch (IOException ex) {
            Logger.getLogger(Simulation.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }

    /**
     * The n-th line containing place sets marking[n], so places must come in index order and
     * number at most liczM. The text after init, with braces removed, must be a plain integer.
     */
    private void setMarking() {
        //odczyt pliku z informacja o sieci - poczatkowa liczba tokenow w kazdym miejscu
        
       try {
            BufferedReader siec = new BufferedReader(new FileReader(dir.getAbsolutePath() + File.separator + "siecAlg1.apnn"));
            String linia;
            
            int i=0;
            while((linia = siec.readLine()) != null)
            {
                    if(linia.contains("place"))
                    {
                        String[] tab = linia.split("init");
                        tab[1] = tab[1].replace("{", "");
                        tab[1] = tab[1].replace("}", "");
                              
                        marking[i] = Integer.parseInt(tab[1]);

                        i++;
                    }
            }
            
            siec.close();
        } catch (IOException ex) {
            Logger.getLogger(Simulation.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Each of the step rounds rebuilds the enabled list from the marking and, if the list is not
     * empty, picks and fires one transition. A round with nothing enabled leaves the marking
     * unchanged, so every later round finds nothing as well.
     */
    public void simulate() {
        //glowna petla symulacji
        int zapCzas = 0;
        Random rn = new Random();
        Random zmlos = new Random();
        
        ArrayList oldEnabled = new ArrayList();
        
        for(int i=0; i < step; i++) //ile iteracji wykonac
        {                        
            findEnabled(); //uaktualnianie listy przejsc gotowych do odpalenia - tablica - enabled
            int tr = -1;
            if(enabled.size() > 0)
            {
                if(type == 0)//uniform random
                {
                    tr = (int) enabled.get(rn.nextInt(enabled.size())); //random pomiedzy przejsciami gotowymi do odpalenia
                }
                else if(type == 1) //algorytm wg czasow
                {
                    // A transition also enabled in the previous round counts down by the time the
                    // last firing used. Any other transition restarts from its czasy.txt value.
                    // For example, A (5) and B (3) are enabled: B fires and zapCzas is 3. If A and
                    // a new C (4) are enabled next, A has 2 left and C has 4, so A fires.
                    int n = enabled.size();
                    for(int j=0; j < n; j++)
                    {
                        if(oldEnabled.contains((int)enabled.get(j)) && (int)enabled.get(j) != tr)
                        {
                            time[(int)enabled.get(j)] -= zapCzas;
                        }
                        else
                            time[(int)enabled.get(j)] = timeBasic[(int)enabled.get(j)];
                    }
                    
                    int min = time[(int)enabled.get(0)];
                    int minNr = (int)enabled.get(0);
                    // The strict comparison keeps the first of equal times, which is the lowest
                    // transition number because enabled is ascending.
                    for(int j=1; j < n; j++)
                    {
                        if(min > time[(int)enabled.get(j)])
                        {
                            min = time[(int)enabled.get(j)];
                            minNr = (int)enabled.get(j);
                        }
                    } 
                    tr = minNr;
                    zapCzas = min;
                    oldEnabled = new ArrayList(enabled);
                }
                else if(type == 2)//markov
                {
                    // The random pick is widened to every enabled transition sharing an input
                    // place with it, and the highest priority among them fires. Ties go to the
                    // first in conf order.
                    tr = (int) enabled.get(rn.nextInt(enabled.size()));
                    ArrayList conf = findConflicts(tr);
                    int max = prio[(int)conf.get(0)];
                    int maxNr = (int)conf.get(0);
                    int n = conf.size();
                    for(int j=1; j < n; j++)
                    {
                        if(max < prio[(int)conf.get(j)])
                        {
                            max = prio[(int)conf.get(j)];
                            maxNr = (int)conf.get(j);
                        }
                    }
                    tr = maxNr;
                }
                else if(type == 3)//markov z SUMOWANIEM :O
                {
                    tr = (int) enabled.get(rn.nextInt(enabled.size()));
                    ArrayList conf = findConflicts(tr); //dla petriego i tranzycji i - zwraca tranzycje, ktore moga byc odpalone zamiast tr
                    // conf can hold a transition once for each input place it shares, so its
                    // priority is summed that many times.
                    int skonf = 0;
                    int n = conf.size();
                    for(int j=0; j < n; j++)
                    {
                        skonf += prio[(int)conf.get(j)];
                    }
                    
                    // The draw runs from 0 to skonf inclusive, and the first running sum to reach
                    // it wins. With priorities 2 and 3, draws 0 to 2 pick the first and 3 to 5 the
                    // second, three of six each. The last sum equals skonf, so a pick is always
                    // made.
                    int wylosowana = zmlos.nextInt(skonf+1);
                    
                    int pom = 0;
                    for(int j=0; j < n; j++)
                    {
                        pom += prio[(int)conf.get(j)];
                        if(pom >= wylosowana)
                        {
                            tr = (int)conf.get(j);
                            break; //wylosowano danego naboru tranzycji
                        }
                        
                    }
                }
                
                fire(tr); //odpalenie tranzycji tr i uaktualnienie stanu sieci Petriego
                
                // The fired transition is stored under its first input place below ilosc. If it
                // has none there, nrM stays 0 and slot 0 is overwritten.
                if(typSieci == 2)
                {
                    int nrM = 0;
                    for(int j=0; j < ilosc; j++)
                        if(wej[j][tr] == 1)
                        {
                            nrM = j;
                            break;
                        }

                    lastFire[nrM] = tr;
                }
                
            }
            
        }
    }

    /**
     * Goes through each input place of tr and collects every enabled transition that also takes
     * from it, tr included. A transition sharing two places is added twice, and a tr with no input
     * place gives an empty list.
     */
    private ArrayList findConflicts(int tr) {
        //zwraca tranzycje gotowe do odpalenia, ktore maja wspolne miejsce wejsciowe z tr
        ArrayList conf = new ArrayList();
        int n=enabled.size();
        for(int j=0; j < liczM; j++)
            if(wej[j][tr] == 1)
            {
                for(int i=0; i < n; i++)
                {
                    int nr = (int)enabled.get(i);
                    if(wej[j][nr] == 1)
                        conf.add(nr);
                }
            }
        return conf;
    }

    /**
     * simulate fires only transitions taken from enabled, so each input place has a token to
     * remove. A place that is both input and output loses one token and regains it.
     */
    private void fire(int tr) {
        for(int i=0; i < liczM; i++)
        {
            if(wej[i][tr] == 1)
            {
                marking[i]--;
            }
            if(wyj[i][tr] == 1)
            {
                marking[i]++;
            }
        }
    }

    /**
     * A transition is enabled when every input place holds at least its matrix entry, which is one
     * here. The inner loop stops at the first shortfall.
     */
    private void findEnabled() {
        enabled.clear(); //znajdowanie tranzycji mozliwych do odpalenia dla danego marking
        for(int j=0; j < liczT; j++)
        {
            boolean ena = true;
            for(int k=0; ena && k < liczM; k++)
            {
                if(wej[k][j] > marking[k])
                {
                    ena = false;
                }
            }
            if(ena)
            {
                enabled.add(j);
            }
        }
    }

    /**
     * Returns the live array, so changes made through it change the simulation state.
     */
    public int[] zwrocMarking()
    {
        return marking;
    }
    
    /**
     * Lists only places holding tokens. wypiszMarkingAll below lists every place.
     */
    public void wypiszMarking()
    {
        int n = marking.length;
        System.out.println("marking:");
        for(int i=0; i < n; i++)
        {
            if(marking[i] != 0)
                System.out.println("miejsce " + i + " : " + marking[i]);
        }
    }
    
    public void wypiszMarkingAll()
    {
        int n = marking.length;
        System.out.println("marking:");
        for(int i=0; i < n; i++)
        {
           System.out.println("miejsce " + i + " : " + marking[i]);
            
        }
    }
    
    public void zapiszMarking()
    {
        //obecny marking



        int n = marking.length;
        try {
        // FileWriter without append replaces any earlier markingPN.txt. The file gets one line of
        // all place counts, each followed by a space, and for net type 2 a second line with
        // lastFire.
        BufferedWriter bw = new BufferedWriter(new FileWriter(new File(dir.getAbsolutePath() + File.separator + "markingPN.txt")));
        for(int i=0; i < n; i++)
        {
            bw.write("" + marking[i] + " "); 
        }
        bw.newLine();
        
        if(typSieci == 2)
        {

            for(int i=0; i < ilosc; i++)
            {
                bw.write(""+lastFire[i] + " ");
            

            }
            bw.newLine();
            
        }
        
        bw.close();
        } catch (IOException ex) {
            Logger.getLogger(Simulation.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}

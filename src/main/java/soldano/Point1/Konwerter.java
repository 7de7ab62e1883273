/*
 * Turns a coordinate into a whole cell count by dividing by the cell size and truncating toward
 * zero, e.g. 12.3 with size 5 gives 2.
 */
package soldano.Point1;

public class Konwerter {
    private double n;
    private int stala=100;
    
    
    public Konwerter(float mm){
        
        n =mm*stala;
    }
    
    public int konwertuj(double a){
        int w;
      
        a = a*stala;
        w = (int)(a/n);
        
        return w;
    }
    
    public int zwrocStala(){
        return stala;
    }
}

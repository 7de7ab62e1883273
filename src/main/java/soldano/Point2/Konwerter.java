/*
 * Turns a coordinate into an int by dividing it by the size given to the constructor, truncating
 * toward zero.
 */
package soldano.Point2;

public class Konwerter {
    private double n;
    private int stala = 100; //liczba +ve

    public Konwerter(float mm)
    {
        n = mm*stala;
    }
    
    public int konwertuj(double a)
    {
        a *= stala;
        // The factor 100 cancels: with mm 2.0 and a 5.3, 530/200 = 2.65 gives 2, and -5.3 gives
        // -2.
        int w = (int)(a/n);
        
        return w;
    }
    
    public int zwrocStala() { return stala; }
}

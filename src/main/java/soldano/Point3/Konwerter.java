/*
 * Turns a coordinate into a whole cell number by dividing it by the window width, truncating
 * toward zero.
 */
package soldano.Point3;

public class Konwerter
{
private double n;
private int    stala=100  ;

 public Konwerter(float mm)
 {
 	n=mm*stala;
 }

 public int konwertuj(double wartosc)
 {
 	wartosc*=stala;
 	int w=(int)(wartosc/n);
 	return w;	
 }
 
  public int zwrocStala()
  {
  	return stala;
  }
}

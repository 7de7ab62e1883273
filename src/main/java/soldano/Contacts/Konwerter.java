/*
 * Maps a coordinate to a cell index: a/n is truncated, then moved one step away from zero, so with
 * n=8, 3 gives 1 and -20 gives -3.
 */
package soldano.Contacts;

public class Konwerter {
    private double n;

    public Konwerter(float mm){
        n=mm;
    }

    public int konwertuj(double a){
        int w=(int)(a/n);
        if(w==0){
            w=(int)(1*Math.signum(a));
        } else{
            if(w>0){
                w=w+1;
            } else {
                if(w<0){
                    w=w-1;
                }
            }
        }
        return w;
    }
}

/*
 * Geometry helpers for conformations: a sum of squared distances between two coordinate sets, and
 * an in-place rotation of a flat x, y, z list about chosen axes. The constructor fills sine and
 * cosine caches for whole-radian angles, and the rotation reads them when its angle is one of
 * those keys.
 */
package soldano.Conformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConformationUtils {

    private Map<Double, Double> sinMap = new HashMap<Double, Double>();
    private Map<Double, Double> cosMap = new HashMap<Double, Double>();

    public ConformationUtils() {
        calculateSinCos();
    }

    /**
     * Pairs entry i of wsp, read as {number, x, y, z}, with items 3i to 3i+2 of the flat wspPrzes
     * list, so wspPrzes needs at least three Doubles per entry. The value returned is the sum
     * itself.
     */
    public double calcRmsd(List wspPrzes, List wsp) {
        int n = wsp.size();
        double[] tabMiejsce = new double[3];
        double wynik = 0;

        for (int i = 0; i < n; i++) {
            //tabNowe[0] to numer atomu, dalej wspolrzedne
            double[] tabNowe = (double[]) wsp.get(i);
            tabMiejsce[0] = (double) wspPrzes.get(i * 3);
            tabMiejsce[1] = (double) wspPrzes.get(i * 3 + 1);
            tabMiejsce[2] = (double) wspPrzes.get(i * 3 + 2);

            double pom = tabMiejsce[0] - tabNowe[1];
            pom *= pom;
            wynik += pom;
            pom = tabMiejsce[1] - tabNowe[2];
            pom *= pom;
            wynik += pom;
            pom = tabMiejsce[2] - tabNowe[3];
            pom *= pom;
            wynik += pom;
        }
        return wynik;
    }

    /**
     * Rotates each x, y, z triple of wsp in place and returns the same list. The size must be a
     * multiple of 3. With several axes set, the turns run one after another, X then Y then Z, each
     * on the last result.
     */
    public List<Double> obroc(List<Double> wsp, double kat, boolean osX, boolean osY, boolean osZ) {

        int m = wsp.size();
        double cos;
        double sin;

        // A cache hit needs kat to equal a key exactly, such as 2.0. Any other angle is computed
        // directly and gives the same values.
        if (!cosMap.containsKey(kat)) {
            cos = Math.cos(kat);
            sin = Math.sin(kat);
        } else {
            cos = cosMap.get(kat);
            sin = sinMap.get(kat);
        }

        double x;
        double y;
        double z;
        double tmpX;
        double tmpY;
        double tmpZ;

        //obrot wokolo osi X
        if (osX) {
            for (int k = 0; k < m; k += 3) {
                x = wsp.get(k);
                y = wsp.get(k + 1);
                z = wsp.get(k + 2);

                tmpX = x;
                tmpY = cos * y + sin * z;
                tmpZ = -1 * sin * y + cos * z;

                wsp.set(k, tmpX);
                wsp.set(k + 1, tmpY);
                wsp.set(k + 2, tmpZ);
            }
        }

        //obrot wokolo osi Y
        if (osY) {
            for (int k = 0; k < m; k+=3){
                x = wsp.get(k);
                y = wsp.get(k+1);
                z = wsp.get(k+2);
                
                tmpX = cos * x + sin * z;
                tmpY = y;
                tmpZ = -1* sin * x + cos * z;
                
                wsp.set(k, tmpX);
                wsp.set(k + 1, tmpY);
                wsp.set(k + 2, tmpZ);
            }
        }

        //obrot wokolo osi Z
        if (osZ) {
            for (int k = 0; k < m; k += 3) {
                x = wsp.get(k);
                y = wsp.get(k + 1);
                z = wsp.get(k + 2);

                // With kat = π/2 (cos 0, sin 1) the point (1, 0, 0) becomes (0, 1, 0).
                tmpX = cos * x + (-1 * sin * y);
                tmpY = sin * x + cos * y;
                tmpZ = z;

                wsp.set(k, tmpX);
                wsp.set(k + 1, tmpY);
                wsp.set(k + 2, tmpZ);

            }
        }

        return wsp;
    }

    private void calculateSinCos() {

        List<Integer> katy = new ArrayList<Integer>();
        int n = 4;
        // i runs from 0 to 4 inclusive, so the keys are 0 and ±1 to ±4. Key 0 is written twice
        // with the same value.
        for (int i = 0; i <= n; i++) {
            katy.add(i);
            katy.add(-i);
        }

        for (Integer a : katy) {
            sinMap.put(a * 1.0, Math.sin(a));
            cosMap.put(a * 1.0, Math.cos(a));
        }
    }

}

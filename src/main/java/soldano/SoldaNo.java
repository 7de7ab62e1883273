/*
 * Starts the program by constructing a MainWin; the arguments are ignored.
 */
package soldano;

public class SoldaNo {

    public static void main(String[] args) {
        MainWin mainW = new MainWin();
    }
}

/*
 * Keeps one static flag, isNewNote, shared app-wide and starting true.
 */
package unnamed;

public class AppState {
    public static boolean isNewNote = true;
}

/*
 * Holds immutable row data for the file chooser, sorted by name ignoring case.
 */
package unnamed;

/**
 * One row of the file chooser: a file, a folder or the back entry.
 */
public class NoteEntry implements Comparable<NoteEntry> {
    private final String name;
    private final String data;
    private final String date;
    private final String path;
    private final String icon;

    public NoteEntry(String name, String data, String date, String path, String icon) {
        this.name = name;
        this.data = data;
        this.date = date;
        this.path = path;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int compareTo(NoteEntry other) {
        // Orders by name alone, ignoring case, so "apple" comes before "Banana"; the other fields
        // play no part, and equal names compare as 0.
        return name.toLowerCase().compareTo(other.name.toLowerCase());
    }
}

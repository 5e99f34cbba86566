package flashcards.mgdev.com.flashcardsapp.models;

/**
 * A pack shipped in the app's assets: its name, its asset path and its number of lines.
 */
public class ReadymadePack {
    private String name;
    private String path;
    private int count;

    public ReadymadePack(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

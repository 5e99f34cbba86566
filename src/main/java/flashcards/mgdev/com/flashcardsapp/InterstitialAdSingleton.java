package flashcards.mgdev.com.flashcardsapp;

//singleton which guarantees that interstitial ad will be shown only once
public class InterstitialAdSingleton {
    private static final InterstitialAdSingleton instance = new InterstitialAdSingleton();
    private boolean wasShown;
    private InterstitialAdSingleton() { wasShown = false; }

    public static InterstitialAdSingleton getInstance(){
        return instance;
    }
    public boolean wasShown() { return wasShown; }
    /**
     * Setting it is one-way; nothing resets it.
     */
    public void setWasShown() { wasShown = true; }
}

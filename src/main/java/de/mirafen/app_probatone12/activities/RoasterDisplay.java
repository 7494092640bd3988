package de.mirafen.app_probatone12.activities;

/**
 * Holds the name of the roaster that the recipe or history on screen belongs to.
 */
final class RoasterDisplay {
    private static final RoasterDisplay instance = new RoasterDisplay();

    String roaster;

    static RoasterDisplay getInstance() {
        return instance;
    }

    void setRoaster(String roaster) {
        this.roaster = roaster;
    }
}

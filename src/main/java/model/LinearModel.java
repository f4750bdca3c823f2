package model;

/**
 * A post in a list row; type is the search group it was found in.
 */
public class LinearModel extends BoxModel {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Mutable bean that holds an icon resource id, a right-hand resource id and text, a title and an
 * integer type, each with a getter and setter. It has no logic or checks, so an unset int reads 0
 * and an unset string reads null.
 */
package allen.zhuantou.tabmy.model;

public class Config {
    private int iconResource;
    private int rightResource;
    private String rightText;
    private String title;
    /**
     * No range is enforced here; what each value means is left to the code that reads it.
     */
    private int type;

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public int getRightResource() {
        return rightResource;
    }

    public void setRightResource(int rightResource) {
        this.rightResource = rightResource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

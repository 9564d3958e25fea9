package com.lanberio.bean;

/**
 * Text written on the board at (fromX, fromY), in board units.
 */
public class DrawTextBean {
    public int fromX;
    public int fromY;
    public String text;

    public DrawTextBean(int x, int y, String text) {
        this.fromX = x;
        this.fromY = y;
        this.text = text;
    }
}

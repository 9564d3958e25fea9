package com.lanberio.callback;

import com.lanberio.bean.DrawPointBean;

import java.util.ArrayList;

/**
 * Strokes the user draws on the board, in 640x480 board units.
 */
public interface ClientCallback {
    void publicDrawLineMsg(ArrayList<DrawPointBean> points);
}

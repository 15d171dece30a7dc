/*
 * Callbacks for fragment finish, load success, load failure and entering the game.
 */
package com.talnefen.welcomepage.listener;

public interface OnFinishListener {
    void fragmentFinish();
    void loadSuccess();
    void failLoad();
    void goGame();
}

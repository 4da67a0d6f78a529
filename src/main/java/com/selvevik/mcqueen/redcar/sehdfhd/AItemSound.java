/*
 * Holds a sound's name and numeric id, which are fixed once constructed, together with two flags,
 * play and choose, that callers read and change through getters and setters.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

public class AItemSound {
    private String name;
    private int id;
    private boolean play, choose;
    public AItemSound(String name, int id, boolean play, boolean choose) {
        this.name = name;
        this.id = id;
        this.play = play;
        this.choose = choose;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isPlay() {
        return play;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}

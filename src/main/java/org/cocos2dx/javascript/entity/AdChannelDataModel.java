package org.cocos2dx.javascript.entity;

/**
 * The ad channel's data (result 106), as the game reads it back.
 */
public class AdChannelDataModel {

    private final int code;
    private final String data;

    public AdChannelDataModel(int code, String data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public String toString() {
        return data;
    }
}

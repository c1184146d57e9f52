// Stand-in for the maker's social library (com.sq.hwsocial): sharing to the KakaoTalk app.
package com.sq.hwsocial.platform.share;

public class KakaoShare extends AppShare {

    public KakaoShare() {
        super("kakao", "com.kakao.talk", 3744);
    }
}

/*
 * Two static loaders read bundled data: one decodes a raw image resource into a Bitmap, the other
 * reads the 37wan_config.xml asset with an XmlPullParser. parse37WanConfig drives readFeed, which
 * walks the whole document and passes each matching start tag to readText, then rejects a result
 * that lacks any of its three values.
 */
package com.selvinex.nameless;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Utils {


    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888, so
        // transparent areas of the image are lost.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        // decodeStream returns null for data it cannot decode; the stream is closed either way and
        // a failure to close is ignored.
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }


    static WanConfigXml parse37WanConfig(Context context) {
        InputStream in = null;
        String assetsPath = "37wan_config.xml";
        try {
            in = context.getAssets().open(assetsPath);
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(in, null);
            WanConfigXml conf = readFeed(xmlPullParser);
            if (!conf.isLegal()) throw new IllegalStateException(assetsPath + "参数为空");
            return conf;
        } catch (Exception e) {
            // Every failure, whether a missing asset, a parse error or the isLegal check above,
            // leaves as an IllegalStateException, so callers cannot tell them apart by exception
            // type.
            throw new IllegalStateException(e);
        } finally {
            try {
                if (null != in) in.close();
            } catch (IOException ignored) {
            }
        }
    }

    static class WanConfigXml {
        String gameId;
        String partner;
        String referer;

        boolean isLegal() {
            // All three values must be non-empty; TextUtils.isEmpty treats both null (tag absent)
            // and "" (empty element) as empty.
            return !(TextUtils.isEmpty(gameId) || TextUtils.isEmpty(partner) || TextUtils.isEmpty(referer));
        }
    }

    private static WanConfigXml readFeed(XmlPullParser parser) throws Exception {
        WanConfigXml entries = new WanConfigXml();
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            String name = parser.getName();
            // Tag names match case-sensitively at any depth, unknown tags are skipped, and a
            // repeated tag overwrites the earlier one, so <gameid>1</gameid><gameid>2</gameid>
            // leaves gameId as "2".
            switch (name) {
                case "gameid":
                    entries.gameId = readText(parser);
                    break;
                case "partner":
                    entries.partner = readText(parser);
                    break;
                case "referer":
                    entries.referer = readText(parser);
                    break;
            }
        }
        return entries;
    }

    // Reads the text that follows the current start tag.
    private static String readText(XmlPullParser parser) throws Exception {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int event;
        // An element with no text gives an empty value; the loop stops at its end tag.
        do {
            event = parser.next();
        } while (event != XmlPullParser.TEXT && event != XmlPullParser.END_TAG);
        // Text is returned as is, so <partner> a </partner> yields " a " with its spaces.
        return event == XmlPullParser.TEXT ? parser.getText() : "";
    }

}

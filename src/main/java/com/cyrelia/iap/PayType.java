/*
 * Describes an open set of payment types. Three built-ins seed a static registry, and register
 * appends more at runtime, skipping any that equal an existing entry. equals compares runtime
 * class, type number and desc, so GOOGLE, an anonymous subclass, never equals a plain new
 * PayType(2, "google"). get looks up by desc ignoring case and falls back to GOOGLE.
 */
package com.cyrelia.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sq.tool.logger.SQLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * 支付类型
 *
 */
public class PayType {

    /**
     * 未知支付类型
     */
    public static final PayType UNKNOWN = new PayType(-1, "unknown");

    /**
     * 站内支付
     */
    public static final PayType INLINE = new PayType(1, "inline");
    /**
     * 谷歌支付
     */
    public static final PayType GOOGLE = new PayType(2, "google") {
        // Only the HTTP pay way differs from the default: desc stays "google" while "googlepay" is
        // sent.
        @NonNull
        @Override
        public String getHttpPayWay() {
            return "googlepay";
        }
    };

    /**
     * The built-ins go in first, in declaration order, and that order decides which entry get
     * matches first.
     */
    private static final List<PayType> VALUES = new ArrayList<PayType>() {
        {
            add(UNKNOWN);
            add(INLINE);
            add(GOOGLE);
        }
    };

    public final int type;
    @NonNull
    public final String desc;

    public PayType(int type, @NonNull String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * Lowercases {@link #desc} using {@link Locale#US} and converts its first character to title case.
     * <ul>
     * <li>If the first character is already in title case, the lowercased {@code String} is returned.
     * </ul>
     *
     * @return the lowercased desc with its first character in title case.
     */
    @NonNull
    public String capitalize() {
        // Example: desc "GOOGLE" becomes "google", then 'g' becomes 'G', giving "Google". An empty
        // desc returns "".
        String source = desc.toLowerCase(Locale.US);

        int length = source.length();
        if (length == 0) {
            return source;
        }
        char first = source.charAt(0);
        char titleChar = Character.toTitleCase(first);
        // Characters without a distinct title case, such as a leading digit in "1abc", leave the
        // lowercased string unchanged.
        if (first == titleChar) {
            return source;
        }
        char[] temp = new char[length];
        temp[0] = titleChar;
        source.getChars(1, length, temp, 1);
        return String.valueOf(temp);
    }

    /**
     * 用于构建订单的 http 接口 pWay 参数
     */
    @NonNull
    public String getHttpPayWay() {
        // 默认用类型的描述即可，但如果将 desc 改为枚举，则需要 override 这个方法并返回 HTTP 接口对应的参数
        return desc;
    }

    public static void register(@NonNull PayType payType) {
        // contains relies on equals, so a duplicate means the same class, type number and desc.
        if (VALUES.contains(payType)) {
            SQLog.wt("sq_sdk", "重复注册支付类型" + payType);
        } else {
            SQLog.dt("sq_sdk", "注册支付类型" + payType);
            VALUES.add(payType);
        }
    }

    public static Collection<PayType> values() {
        return VALUES;
    }

    /**
     * @param desc 小写
     */
    @NonNull
    public static PayType get(@Nullable String desc) {
        if (desc != null) {
            for (PayType payType : values()) {
                // The first match in registry order wins. For example, get("INLINE") returns
                // INLINE, and a registered type whose desc equals a built-in's is never returned
                // here.
                if (payType.desc.equalsIgnoreCase(desc)) {
                    return payType;
                }
            }
        }
        // Both a null desc and an unmatched desc return GOOGLE, not UNKNOWN.
        return GOOGLE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PayType payType = (PayType) o;

        if (type != payType.type) {
            return false;
        }
        return desc.equals(payType.desc);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal types share a hash.
        int result = type;
        result = 31 * result + desc.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return desc;
    }
}

/*
 * Looks up message texts by key from the messages bundle, which is loaded once at class
 * initialisation for the default locale, and optionally fills placeholders through MessageFormat.
 */
package com.lc.ibps.base.core.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * 国际化消息，读取 messages.properties（UTF-8）
 *
 */
public class I18nUtil {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages");

    public static String getMessage(String key) {
        return BUNDLE.getString(key);
    }

    //用参数填充 {0}、{1}……
    public static String getMessage(String key, Object[] args) {
        return MessageFormat.format(getMessage(key), args);
    }
}

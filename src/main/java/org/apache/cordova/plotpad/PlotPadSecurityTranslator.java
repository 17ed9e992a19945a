/*
 * Returns fixed Russian or English text for the root dialog. getTranslation picks the Russian map
 * only when the language code is exactly "ru" and the English map for any other code, such as "uk"
 * or "de". A null code throws NullPointerException.
 */
package org.apache.cordova.plotpad;

import java.util.HashMap;
import java.util.Map;

public class PlotPadSecurityTranslator {

    private static String ruCode = "ru";
    private static Map<MessageType, String> ru = new HashMap<MessageType, String>() {{
        put(MessageType.ERROR_MESSAGE, "Вы являетесь обладателем Root-прав на этом устройстве. Поэтому не можете использовать наше приложение.");
        put(MessageType.ERROR_ALERT_BUTTON_TITLE, "Понятно");
    }};
    private static Map<MessageType, String> en = new HashMap<MessageType, String>() {{
        put(MessageType.ERROR_MESSAGE, "You've got Root access in this device. Thus you can't use PlotPad application.");
        put(MessageType.ERROR_ALERT_BUTTON_TITLE, "Ok");
    }};

    public static String getTranslation (MessageType messageType, String lang) {
        Map<MessageType, String> langMap = (lang.equals(ruCode)) ? ru : en;
        return langMap.get(messageType);
    }

    /**
     * Keys present in both maps.
     */
    enum MessageType {
        ERROR_MESSAGE,
        ERROR_ALERT_BUTTON_TITLE
    }


}

// Stand-in for an ad SDK's string helper: appends a string and a closing char.
package com.anythink.basead.ui;

public class d_2 {
    public static String p(StringBuilder builder, String value, char end) {
        return builder.append(value).append(end).toString();
    }
}

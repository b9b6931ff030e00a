// Stand-in for the Umeng push SDK (not served by any registry): a push message as the app reads
// it, its custom text and its extra key/value pairs.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    /** The message's custom content; the app reads it as the push category, e.g. "bbs". */
    public String custom;

    /** Extra key/value pairs sent with the message; never null. */
    public Map<String, String> extra = new HashMap<String, String>();
}

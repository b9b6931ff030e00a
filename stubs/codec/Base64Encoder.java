// Stand-in for the "codec" Base64 helper library (not served by any registry): hands on to the
// platform's android.util.Base64. NO_WRAP gives one line with no breaks, fit for sending a
// file's content as a single value.
package codec;

import android.util.Base64;

public class Base64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

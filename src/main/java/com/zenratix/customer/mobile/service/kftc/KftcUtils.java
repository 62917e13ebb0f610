package com.zenratix.customer.mobile.service.kftc;

public class KftcUtils {

    // FIDO data goes into a single-quoted JavaScript argument
    public static String convertFidoData(String data) {
        if (data == null) {
            return "";
        }
        return data.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
    }
}

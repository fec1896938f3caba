package com.galtatra.income.call.account;

import com.galtatra.income.call.loginAndVip.model.VipGoodsModel;

/**
 * Maps the VIP tier names to the type codes the server stores: "0" lifelong, "1" yearly, "2"
 * monthly. Unknown values map to "".
 */
public final class VipTypeUtil {
    /**
     * Array order fixes the codes: index 0, 1 and 2 become the type strings "0", "1" and "2".
     */
    private static final String[] NAMES = {VipGoodsModel.FOREVER_VIP, VipGoodsModel.YEAR_VIP, VipGoodsModel.MONTH_VIP};

    private VipTypeUtil() {
    }

    public static String vipNameToType(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return String.valueOf(i);
            }
        }
        // A null or unknown name gives "".
        return "";
    }

    /**
     * Exact match: "1" gives YEAR_VIP, while "01" or " 1" gives "".
     */
    public static String vipTypeToName(String type) {
        for (int i = 0; i < NAMES.length; i++) {
            if (String.valueOf(i).equals(type)) {
                return NAMES[i];
            }
        }
        return "";
    }
}
